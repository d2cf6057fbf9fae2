/*
 * Runs the permission check with this context and passes a photo reload through the view model as
 * its callback.
 */
package com.example.photoswooper.ui.view

import android.content.Context
import com.example.photoswooper.checkPermissions
import com.example.photoswooper.ui.viewmodels.MainViewModel

internal suspend fun checkPermissionsAndReload(context: Context, mainViewModel: MainViewModel) {
    checkPermissions(context) { reloadNewPhotos(mainViewModel) }
}
