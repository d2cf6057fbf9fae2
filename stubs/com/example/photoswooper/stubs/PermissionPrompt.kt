/*
 * STAND-IN: the user answering the system's photo permission prompt, which Robolectric records but
 * never shows.
 */
package com.example.photoswooper.stubs

import android.app.Activity
import android.content.pm.PackageManager
import org.robolectric.Shadows.shadowOf

object PermissionPrompt {
    /** Answers the activity's last permission request, granting or denying all it asked for. */
    fun answer(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission ?: error("no permission was requested")
        if (grant) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result }
        )
    }
}
