/*
 * Starts the post-permission load from non-suspending code by launching it on a new
 * Main-dispatcher scope. The launch is fire-and-forget because its job is not returned.
 */
package com.example.photoswooper.ui.view

import com.example.photoswooper.ui.viewmodels.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun launchPermissionLoad(mainViewModel: MainViewModel) {
    CoroutineScope(Dispatchers.Main).launch {
        loadNewPhotosAfterPermission(mainViewModel)
    }
}
