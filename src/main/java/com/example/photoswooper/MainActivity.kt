/*
 * Hosts the app's single screen and connects it to the platform. It builds the Compose tree over
 * the shared main and stats view models and forwards the main view model's delete requests to the
 * system's confirmation. It also drives the photo permission check, which runs once per view model
 * in onCreate, ends in onRequestPermissionsResult, and is retried in onResume while the permission
 * is known to be refused. A confirmed request updates the main state first and then refreshes the
 * stats.
 */
package com.example.photoswooper

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import coil3.ImageLoader
import com.example.photoswooper.ui.theme.PhotoSwooperTheme
import com.example.photoswooper.ui.view.MainScreen
import com.example.photoswooper.ui.view.checkPermissionsAndReload
import com.example.photoswooper.ui.view.launchPermissionLoad
import com.example.photoswooper.ui.viewmodels.MainViewModel
import com.example.photoswooper.ui.viewmodels.StatsViewModel
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    private val mainViewModel: MainViewModel by viewModels()
    private val statsViewModel: StatsViewModel by viewModels()

    /** The media store's trash or delete request; once confirmed the photos are gone */
    private val deleteRequestLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only RESULT_OK reaches here, so a cancelled prompt leaves the marked photos in
                // the list and records nothing; the stats refresh runs after onPhotosDeleted has
                // written the deletion.
                mainViewModel.onPhotosDeleted()
                statsViewModel.refresh()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One image loader per activity instance, handed down to the whole screen.
        val imageLoader = ImageLoader(this)
        // The channel belongs to the view model and is unlimited, so a request sent while no
        // activity collects waits in it until a recreated activity starts this loop again.
        lifecycleScope.launch {
            for (intentSender in mainViewModel.deleteRequests) {
                deleteRequestLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
            }
        }
        setContent {
            PhotoSwooperTheme {
                MainScreen(statsViewModel, mainViewModel, imageLoader)
            }
        }
        // Once per view model: a recreated activity keeps the stack it had
        if (mainViewModel.uiState.value.permissionsGranted != null) return
        // checkPermissions is inline, so this return leaves onCreate itself and skips the request
        // below when any photo permission is already held.
        checkPermissions(this) {
            launchPermissionLoad(mainViewModel)
            return
        }
        // The request code is not checked on the way back; every permission result is handled the
        // same way.
        requestPermissions(photoPermissions, 0)
    }

    @Deprecated("Deprecated in ComponentActivity")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any single grant is enough, matching checkPermissions: on Android 14, granting only
        // selected photos still loads them.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) launchPermissionLoad(mainViewModel)
        else mainViewModel.updatePermissionsGranted(false)
    }

    override fun onResume() {
        super.onResume()
        // Back from the app's settings, where the user may have granted the permission: the
        // photos load behind the prompt, which "Grant Permission" then hides.
        if (mainViewModel.uiState.value.permissionsGranted == false) {
            // Only while the state holds false; null means the first check from onCreate has not
            // settled yet.
            lifecycleScope.launch { checkPermissionsAndReload(this@MainActivity, mainViewModel) }
        }
    }
}
