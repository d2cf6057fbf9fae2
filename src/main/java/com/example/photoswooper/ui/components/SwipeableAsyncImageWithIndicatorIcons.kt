/*
 * Shows one photo that can be swiped sideways between drag anchors or, once zoomed, pinched and
 * panned, with keep and delete icons fading in behind it. The zoom scale decides the mode: at
 * exactly 1 the image uses anchored dragging and the icon row is shown; above 1 it switches to
 * transform gestures drawn through a graphics layer. The drag offset drives the image's fade and
 * shrink and the icons' fade. Hints appear a second after a side anchor becomes the target. A
 * finished image load snaps the drag back to centre before the view model is told to enter the
 * image.
 */
package com.example.photoswooper.ui.components

import android.content.res.Resources
import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.gestures.AnchoredDraggableDefaults
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import com.example.photoswooper.R
import com.example.photoswooper.data.models.Photo
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.dataStore
import com.example.photoswooper.ui.view.DragAnchors
import com.example.photoswooper.ui.viewmodels.MainViewModel
import com.example.photoswooper.utils.DataStoreInterface
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Zoom state (scale, offset) and hint flags live in remembered state here. The drag position lives
 * in the caller's anchoredDraggableState, so the caller controls which anchor is reached.
 */
@Composable
fun SwipeableAsyncImageWithIndicatorIcons(
    photo: Photo,
    viewModel: MainViewModel,
    imageLoader: ImageLoader,
    anchoredDraggableState: AnchoredDraggableState<DragAnchors>,
    modifier: Modifier = Modifier,
) {
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val dataStore = context.dataStore
    val dataStoreInterface = DataStoreInterface(dataStore)
    // Starts as false until the stored preference arrives. When true, the effect below leaves the
    // image scale and alpha alone but still fades the icons.
    val reduceAnimations by dataStoreInterface.getBooleanSettingValue(BooleanPreference.reduce_animations.toString()).collectAsState(false)
    var imageAlpha by remember { mutableStateOf(1f) }
    var indicatorIconsAlpha by remember { mutableStateOf(0f) }
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Recomputed on every recomposition. It picks the whole gesture mode below, so pinching back
    // down to exactly 1 (the clamp's lower bound) returns to swipe mode.
    val disableTransform = scale == 1f
    var displayDeleteHint by remember { mutableStateOf(false) }
    var displayKeepHint by remember { mutableStateOf(false) }
    // Animated copies of scale and offset are read only by the graphics layer, so double-tap jumps
    // glide instead of snapping.
    val animatedOffsetX by animateFloatAsState(targetValue = offset.x)
    val animatedOffsetY by animateFloatAsState(targetValue = offset.y)
    val animatedScale by animateFloatAsState(targetValue = scale)

    // Keyed on the current drag offset, so it reruns on every drag frame. Example for offset =
    // Right.offset: scale is 1.25 − 0.5 = 0.75, clamped to 0.8. Alpha is 0 × 3 = 0. Icons are 1 ×
    // 2 = 2. At half the distance, scale stays at 1 and icon alpha reaches 1.
    LaunchedEffect(anchoredDraggableState.requireOffset()) {
        // scale down the image a little as it approaches the thresholds
        if (!reduceAnimations) {
            viewModel.animatedImageScaleEntry.snapTo(
                targetValue = (1.25f - abs(anchoredDraggableState.requireOffset()) / DragAnchors.Right.offset / 2f)
                    .coerceIn(0.8f, 1f)
            )
            // also fade the image out as it is swiped away
            imageAlpha = (1f - abs(anchoredDraggableState.requireOffset()) / DragAnchors.Right.offset)
                .coerceIn(0f, 1f) * 3
        }
        // fade the indicator icons in as the image is swiped away
        indicatorIconsAlpha = (abs(anchoredDraggableState.requireOffset()) / DragAnchors.Right.offset)
            .coerceIn(0f, 1f) * 2
    }

    // reset the pan offset once the image is no longer zoomed
    LaunchedEffect(scale) {
        // A double tap to 1 or a pinch down to 1 both land here and clear the pan, so the next
        // zoom starts from an unshifted image.
        if (disableTransform) offset = Offset.Zero
    }

    // A change of target cancels the running effect. Returning to Center within the one-second
    // delay therefore stops the hint from ever appearing.
    LaunchedEffect(anchoredDraggableState.targetValue) {
        when (anchoredDraggableState.targetValue) {
            DragAnchors.Left -> {
                // show the hint after a short delay
                delay(1000)
                displayDeleteHint = true
            }

            DragAnchors.Right -> {
                // show the hint after a short delay
                delay(1000)
                displayKeepHint = true
            }

            // Only the Center case hides the hints.
            DragAnchors.Center -> {
                displayKeepHint = false
                displayDeleteHint = false
            }
        }
    }

    Box(contentAlignment = Alignment.Center) {
        // The icon row is left out entirely while zoomed, so it never shows through a panned
        // image.
        if (disableTransform)
            IndicatorIconRow(
                anchorState = anchoredDraggableState.targetValue,
                keepHintVisible = displayKeepHint,
                deleteHintVisible = displayDeleteHint,
                modifier = Modifier.alpha(indicatorIconsAlpha)
            )

        // Modifier order matters here. Alpha and clipping apply in both modes. The tap detector
        // comes before the mode-specific modifiers, so double taps work whether or not the image
        // is zoomed.
        AsyncImage(
            model = photo.uri,
            contentDescription = null,
            imageLoader = imageLoader,
            modifier = modifier
                .fillMaxSize()
                .alpha(imageAlpha)
                .clipToBounds()
                .pointerInput(photo) {
                    // Keyed on photo, so detection restarts with fresh captures when the photo
                    // changes.
                    detectTapGestures(
                        onDoubleTap = { newOffset ->
                            if (scale > 1f) {
                                // Back to 1. The LaunchedEffect on scale then zeroes the offset.
                                scale = 1f
                            } else {
                                scale = 2f
                                // The text after the last "×" in the resolution is read as the
                                // height, or 0 when the resolution is null. Example: tap at (300,
                                // 500), width 1000, height 3000 gives offset (−300 − 40, −500 +
                                // 120) = (−340, −380).
                                val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toFloat()
                                val resolutionHeight =
                                    photo.resolution?.substringAfterLast("×")?.toFloat() ?: 0f
                                // invert the tap position so the zoom moves towards it,
                                //  shifted by a 25th of the screen width and of the image height
                                offset = Offset(
                                    x = -newOffset.x - screenWidth / 25f,
                                    y = -newOffset.y + resolutionHeight / 25
                                )
                            }
                        }
                    )
                }
                .then(
                    if (disableTransform)
                        Modifier
                            .anchoredDraggable(
                                state = anchoredDraggableState,
                                orientation = Orientation.Horizontal,
                                flingBehavior = AnchoredDraggableDefaults.flingBehavior(
                                    anchoredDraggableState,
                                    animationSpec = tween(durationMillis = 100)
                                )
                            )
                            .offset {
                                // The offset is read in the layout phase, so drag frames move the
                                // image without recomposing. Only x follows the drag.
                                IntOffset(
                                    x = anchoredDraggableState.requireOffset().roundToInt(),
                                    y = 0
                                )
                            }
                            .scale(viewModel.animatedImageScaleEntry.value)

                    else
                        Modifier
                            .pointerInput(Unit) {
                                // The Unit key keeps one detector for the life of this modifier.
                                // Scale and offset are state delegates, so each gesture reads
                                // their latest values.
                                detectTransformGestures(
                                    panZoomLock = false,
                                    onGesture = { centroid, pan, zoom, _ ->
                                        val oldScale = scale
                                        val newScale = (scale * zoom).coerceIn(1f, 5f)

                                        // Keep the centroid of the gesture visually stationary
                                        // while zooming, and also apply the pan.
                                        offset += pan + centroid * (oldScale - newScale)
                                        scale = newScale
                                    }
                                )
                            }
                            .graphicsLayer {
                                // Scaling from the top-left corner, as set by transformOrigin
                                // below, is what the centroid formula above assumes: a content
                                // point p is drawn at p × scale + offset. Example: zooming 1→2 at
                                // centroid x = 100 with no pan adds 100 × (1 − 2) = −100 to
                                // offset.x.
                                scaleX = animatedScale
                                scaleY = animatedScale
                                translationX = animatedOffsetX
                                translationY = animatedOffsetY
                                transformOrigin = TransformOrigin(0f, 0f)
                            }

                ),
            onSuccess = {
                scope.launch {
                    // snap the photo back to center once the image has loaded
                    anchoredDraggableState.animateTo(DragAnchors.Center, tween(durationMillis = 0))

                    // Runs only after the snap to Center finishes, because both calls share this
                    // coroutine.
                    viewModel.enterImage(scope)
                    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                }
            },
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Draws the keep column at the row's start and the delete column at its end. Each column has an
 * icon whose colour follows the drag target and a hint that expands below the icon when its flag
 * is set.
 */
@Composable
private fun IndicatorIconRow(
    anchorState: DragAnchors,
    keepHintVisible: Boolean,
    deleteHintVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    // SpaceBetween pushes the two columns to opposite edges of the full width.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 96dp minimum width keeps the column from shrinking to the icon's size, which gives
        // the expanding hint room without shifting the icon sideways.
        Column(
            Modifier.widthIn(min = 96.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The keep icon takes primary only when Right is the target, and is dimmed to surface
            // when Left is the target. Any other target (Center) gives surfaceVariant.
            val keepIconColour by animateColorAsState(
                when (anchorState) {
                    DragAnchors.Right -> MaterialTheme.colorScheme.primary
                    DragAnchors.Left -> MaterialTheme.colorScheme.surface
                    else -> MaterialTheme.colorScheme.surfaceVariant
                },
                label = "keepIconColour"
            )
            // TODO: maybe add a little bit of extra padding so it appears like the bookmark
            //  doesn't hit the edge of the screen too early when swiping
            Icon(
                painterResource(R.drawable.bookmark_simple),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.medium_icon))
                    .animateContentSize(),
                tint = keepIconColour
            )
            // The spring is low-bouncy and medium-low stiffness, so the hint overshoots slightly
            // as it expands and collapses.
            AnimatedVisibility(
                visible = keepHintVisible,
                enter = expandVertically(spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow)),
                exit = shrinkVertically(spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow)),
                label = "keepHint",
                content = IndicatorHints.keepHint
            )
        }
        Column(
            Modifier.widthIn(min = 96.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This mirrors the keep colour: error when Left is the target, surface when Right is,
            // and surfaceVariant at Center.
            val deleteIconColour by animateColorAsState(
                when (anchorState) {
                    DragAnchors.Right -> MaterialTheme.colorScheme.surface
                    DragAnchors.Left -> MaterialTheme.colorScheme.error
                    else -> MaterialTheme.colorScheme.surfaceVariant
                },
                label = "deleteIconColour"
            )
            Icon(
                painterResource(R.drawable.trash),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.medium_icon)),
                tint = deleteIconColour
            )
            // Same spring as the keep hint, so both hints move alike.
            AnimatedVisibility(
                visible = deleteHintVisible,
                enter = expandVertically(spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow)),
                exit = shrinkVertically(spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow)),
                label = "deleteHint",
                content = IndicatorHints.deleteHint
            )
        }
    }
}
