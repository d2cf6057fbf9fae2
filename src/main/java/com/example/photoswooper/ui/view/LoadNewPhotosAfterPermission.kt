/*
 * Sets the granted flag first, then suspends while new photos are fetched.
 */
package com.example.photoswooper.ui.view

import com.example.photoswooper.ui.viewmodels.MainViewModel

internal suspend fun loadNewPhotosAfterPermission(mainViewModel: MainViewModel) {
    mainViewModel.updatePermissionsGranted(true)
    mainViewModel.getNewPhotos()
}
