/*
 * Calling this object from a coroutine fetches new photos through the view model.
 */
package com.example.photoswooper.ui.view

import com.example.photoswooper.ui.viewmodels.MainViewModel

class NewPhotosLoader(
    private val mainViewModel: MainViewModel,
) {
    suspend operator fun invoke() {
        mainViewModel.getNewPhotos()
    }
}
