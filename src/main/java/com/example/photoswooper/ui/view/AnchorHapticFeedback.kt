/*
 * Plays a haptic tick when a swipe reaches an anchor: activation feedback at Left or Right, and
 * deactivation feedback at Center. Each branch acts only on API 34 (UPSIDE_DOWN_CAKE) or newer,
 * because these gesture-threshold constants exist only from that level, so older devices get no
 * feedback.
 */
package com.example.photoswooper.ui.view

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.gestures.AnchoredDraggableState

internal fun anchorHapticFeedback(
    view: View,
    state: AnchoredDraggableState<DragAnchors>,
    anchor: DragAnchors
) {
    when (anchor) {
        DragAnchors.Left -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                view.performHapticFeedback(HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE)
            }
        }
        DragAnchors.Center -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Deactivation fires only while the last settled anchor is Center, so reaching
                // Center when the state last settled on Left or Right gives no tick.
                if (state.settledValue == DragAnchors.Center) {
                    view.performHapticFeedback(HapticFeedbackConstants.GESTURE_THRESHOLD_DEACTIVATE)
                }
            }
        }
        DragAnchors.Right -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                view.performHapticFeedback(HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE)
            }
        }
    }
}
