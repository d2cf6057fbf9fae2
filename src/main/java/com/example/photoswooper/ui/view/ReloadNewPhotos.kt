/*
 * Suspends while the view model fetches new photos. Serves as the permission-check callback.
 */
package com.example.photoswooper.ui.view

import com.example.photoswooper.ui.viewmodels.MainViewModel

internal suspend fun reloadNewPhotos(mainViewModel: MainViewModel) {
    mainViewModel.getNewPhotos()
}
