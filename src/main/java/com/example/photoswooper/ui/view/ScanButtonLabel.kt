/*
 * Labels the scan button by access level: with limited photo access it offers to select more
 * photos, otherwise to scan again.
 */
package com.example.photoswooper.ui.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ScanButtonLabel(limitedPhotoAccess: Boolean) {
    Text(if (limitedPhotoAccess) "Select more photos" else "Scan again")
}
