/*
 * Hands the delete action straight to the view model's deletePhotos.
 */
package com.example.photoswooper.ui.view

import com.example.photoswooper.ui.viewmodels.MainViewModel

internal fun deletePhotosAction(mainViewModel: MainViewModel) {
    mainViewModel.deletePhotos()
}
