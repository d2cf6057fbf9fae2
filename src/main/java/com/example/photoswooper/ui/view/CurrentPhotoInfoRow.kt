/*
 * Shows the shared InfoRow for one photo on a 90%-opaque secondary-container panel in the theme's
 * medium shape, capped at 380 dp wide.
 */
package com.example.photoswooper.ui.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.photoswooper.data.models.Photo
import com.example.photoswooper.ui.components.InfoRow
import com.example.photoswooper.ui.viewmodels.MainViewModel

class CurrentPhotoInfoRow(
    private val mainViewModel: MainViewModel,
    private val currentPhoto: Photo,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        InfoRow(
            mainViewModel = mainViewModel,
            currentPhoto = currentPhoto,
            modifier = Modifier
                .background(
                    MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.9f),
                    MaterialTheme.shapes.medium
                )
                .widthIn(max = 380.dp),
        )
    }
}
