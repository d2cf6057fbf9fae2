/*
 * Acts on a swipe that lands on an anchor. Left marks the current photo for deletion and Right
 * marks it to keep. Each then advances to the next photo and snaps the card back to Center without
 * animation. Center does nothing.
 */
package com.example.photoswooper.ui.view

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.snapTo
import com.example.photoswooper.data.models.PhotoStatus
import com.example.photoswooper.ui.viewmodels.MainViewModel

internal suspend fun anchorSnapHandler(
    mainViewModel: MainViewModel,
    state: AnchoredDraggableState<DragAnchors>,
    anchor: DragAnchors
) {
    when (anchor) {
        DragAnchors.Left -> {
            mainViewModel.markPhoto(PhotoStatus.DELETE)
            mainViewModel.nextPhoto()
            // Snapping comes after nextPhoto, so the next photo's card starts centred.
            state.snapTo(DragAnchors.Center)
        }

        DragAnchors.Right -> {
            mainViewModel.markPhoto(PhotoStatus.KEEP)
            mainViewModel.nextPhoto()
            state.snapTo(DragAnchors.Center)
        }

        DragAnchors.Center -> {}
    }
}
