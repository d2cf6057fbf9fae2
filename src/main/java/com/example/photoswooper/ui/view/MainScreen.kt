/*
 * Shows the main swiping screen and chooses its centre content from the state collected from
 * MainViewModel and the reduce_animations setting. The content is a permission prompt, a loading
 * indicator, the swipeable current photo, an empty-library message, or a delete or review action
 * once every photo is marked. One remembered AnchoredDraggableState is shared by the swipeable
 * image and two effects: one plays haptics as the drag moves toward an anchor, and the other acts
 * once the drag comes to rest. A bottom sheet holds PhotoInfo. The sheet's peek height follows
 * PhotoInfo's measured height plus the navigation bar inset. Delete confirmation goes through
 * ReviewDialog, which the view model shows or dismisses through uiState.
 */
package com.example.photoswooper.ui.view

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import coil3.ImageLoader
import com.example.photoswooper.R
import com.example.photoswooper.checkPermissions
import com.example.photoswooper.dataStore
import com.example.photoswooper.data.models.PhotoStatus
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.ui.components.ReviewDeletedButton
import com.example.photoswooper.ui.components.ReviewDialog
import com.example.photoswooper.ui.components.SwipeableAsyncImageWithIndicatorIcons
import com.example.photoswooper.ui.viewmodels.MainViewModel
import com.example.photoswooper.ui.viewmodels.StatsViewModel
import com.example.photoswooper.utils.DataStoreInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * imageLoader goes only to SwipeableAsyncImageWithIndicatorIcons and statsViewModel only to
 * PhotoInfo; MainScreen reads and changes all other state through mainViewModel.
 */
@Composable
fun MainScreen(
    statsViewModel: StatsViewModel,
    mainViewModel: MainViewModel,
    imageLoader: ImageLoader
) {
    val context = LocalContext.current
    // The host view is kept for performHapticFeedback calls in the click handlers and the anchor
    // haptic effect.
    val view = LocalView.current
    val density = LocalDensity.current
    // Wraps the context's DataStore so boolean settings can be read below as flows.
    val dataStore = DataStoreInterface(context.dataStore)

    // The initial value is false, so full animations are used until the stored preference is first
    // emitted.
    val reduceAnimations by dataStore
        .getBooleanSettingValue(BooleanPreference.reduce_animations.toString()).collectAsState(
            initial = false
        )

    // If the version is android 14 or higher and the user only granted access to selected photos
    val limitedPhotoAccess = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            && ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
    )
            == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_MEDIA_IMAGES
    )
            == PackageManager.PERMISSION_DENIED)

    // Every new uiState emission recomposes the screen, and all derived values below are
    // recomputed from it.
    val uiState by mainViewModel.uiState.collectAsState()

    // Counts photos marked DELETE, for example 3 of 10 marked gives 3. PhotoInfo and the
    // finished-state branch use this count to decide whether a delete action is offered.
    val numToDelete = uiState.photos.count { it.status == PhotoStatus.DELETE }

    // An index outside the list, such as index 0 on an empty list, gives null instead of throwing.
    // Later branches rely on that null to fall through to the empty or finished states.
    val currentPhoto = try {
        uiState.photos[uiState.currentPhotoIndex]
    } catch (e: IndexOutOfBoundsException) {
        null
    }

    // Holds the measured height of PhotoInfo, written from its onGloballyPositioned callback. It
    // starts at 0, so the sheet first peeks at only the navigation bar height and then grows to
    // fit its content.
    var dragOffset by remember { mutableStateOf(0.dp) }

    // Eases the sheet's peek height toward each new measured height with a low-bounce spring. With
    // reduced animations, snap() jumps straight to the new value.
    val animatedOffset by animateDpAsState(
        targetValue = dragOffset,
        animationSpec = if (reduceAnimations) snap() else spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessMediumLow
        )
    )

    // Remembered without keys, so the drag position and current anchor survive recomposition. Both
    // effects below and the swipeable image read and drive this one object.
    val anchoredDraggableState = remember {
        AnchoredDraggableState(
            initialValue = DragAnchors.Center,
            anchors = DraggableAnchors {
                // Anchors for swiping a photo to the left or right, or leaving it in the centre
                DragAnchors.Left at DragAnchors.Left.offset
                DragAnchors.Center at DragAnchors.Center.offset
                DragAnchors.Right at DragAnchors.Right.offset
            }
        )
    }

    // Added to the sheet's peek height so the sheet sits above the system navigation bar
    val navBottomPadding = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }

    // Keyed on the remembered state, so this effect is launched once and lives as long as the
    // screen. targetValue is the anchor a release would settle at, so haptics fire during the drag
    // as it crosses toward another anchor. collectLatest cancels an unfinished handler when a
    // newer value arrives.
    LaunchedEffect(anchoredDraggableState) {
        snapshotFlow { anchoredDraggableState.targetValue }
            .collectLatest { state ->
                anchorHapticFeedback(view, anchoredDraggableState, state)
            }
    }

    // settledValue changes only once the drag has come to rest on an anchor. This collection is
    // kept apart from the haptic one, so a slow snap handler cannot delay feedback during a drag.
    LaunchedEffect(anchoredDraggableState) {
        snapshotFlow { anchoredDraggableState.settledValue }
            .collectLatest { state ->
                // Left deletes and right keeps the photo, which then returns to the centre
                anchorSnapHandler(mainViewModel, anchoredDraggableState, state)
            }
    }

    // The dialog stays in composition only while the view model's flag is set; dismissing it or
    // confirming it is left to the view model callbacks below.
    if (uiState.showReviewDialog) {
        ReviewDialog(
            photosToDelete = mainViewModel.photosToDelete,
            onDismissRequest = remember(mainViewModel) {
                {
                    // Wrapped in remember so the dialog receives the same lambda across
                    // recompositions.
                    mainViewModel.dismissReviewDialog()
                }
            },
            onCancellation = remember(mainViewModel, uiState) {
                {
                    // Each photo queued for deletion is found again in the current list by
                    // equality and reset to UNSET. The lambda is keyed on uiState so these lookups
                    // use the latest list, not one captured at an earlier composition.
                    mainViewModel.photosToDelete.forEach {
                        val index = uiState.photos.indexOf(it)
                        mainViewModel.markPhoto(PhotoStatus.UNSET, index)
                    }
                }
            },
            onUnsetPhoto = remember(mainViewModel, uiState) {
                {
                    // Reverts only the single photo the dialog passes in, using its position in
                    // the current list.
                    mainViewModel.markPhoto(
                        PhotoStatus.UNSET,
                        uiState.photos.indexOf(it)
                    )
                }
            },
            onConfirmation = remember(mainViewModel) {
                {
                    // The delete attempt runs in a new scope on the main dispatcher that is not
                    // tied to this composition, so it keeps running if the dialog leaves
                    // composition.
                    CoroutineScope(Dispatchers.Main).launch {
                        mainViewModel.attemptDelete(
                            launchImmediately = true
                        )
                    }
                }
            },
            onDisableReviewDialog = remember(mainViewModel) {
                {
                    // Turns off the review step for later deletions; ReviewDeletedButton reads
                    // this through uiState.reviewDialogEnabled.
                    mainViewModel.disableReviewDialog()
                }
            },
        )
    }

    // Peek height is the animated PhotoInfo height plus the bottom inset. For example, a 120 dp
    // PhotoInfo over a 48 dp navigation bar peeks at 168 dp once the animation finishes.
    BottomSheetScaffold(
        sheetContent = {
            PhotoInfo(
                photo = currentPhoto,
                mainViewModel = mainViewModel,
                statsViewModel = statsViewModel,
                photoInfoDisplay = uiState.photoInfoDisplay.display,
                updatePhotoInfoDisplay = mainViewModel::updatePhotoInfoDisplay,
                changeAsyncSortType = mainViewModel::createNewSortJob,
                showReviewDialog = mainViewModel::showReviewDialog,
                numToDelete = numToDelete,
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    dragOffset = with(density) { coordinates.size.height.toDp() }
                }
            )
        },
        sheetPeekHeight = animatedOffset + navBottomPadding
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Only an explicit false shows the permission prompt; any other value falls through to
            // the normal content.
            if (uiState.permissionsGranted == false) {
                Column(
                    modifier = Modifier.padding(dimensionResource(R.dimen.padding_medium)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(R.drawable.x),
                        contentDescription = null,
                        modifier = Modifier
                            .size(64.dp)
                            .padding(bottom = dimensionResource(R.dimen.padding_medium)),
                        tint = MaterialTheme.colorScheme.error
                    )

                    Text(
                        text = "Please grant PhotoSwooper access to your photos",
                        modifier = Modifier
                            .padding(bottom = dimensionResource(R.dimen.padding_small)),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.titleLarge,
                        textAlign = TextAlign.Center,
                    )

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // HapticFeedbackConstants.CONFIRM exists only from API 30 (R), hence the
                        // version check before the haptic call.
                        Button(
                            onClick = remember(mainViewModel, context, view) {
                                {
                                    mainViewModel.navigateToAppSettingsForPermissions(context)
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                                    }
                                }
                            },
                            // Flat inner edges where the two buttons meet
                            shape = MaterialTheme.shapes.extraLarge.copy(
                                topEnd = CornerSize(4.dp),
                                bottomEnd = CornerSize(4.dp)
                            )
                        ) {
                            Text(text = "Settings")
                        }

                        // The 2 dp gap separates the two buttons whose facing corners are
                        // flattened, so they read as a joined pair.
                        Spacer(modifier = Modifier.width(2.dp))

                        // Its rounded corners are on the start side only, mirroring the Settings
                        // button's flattened end corners.
                        OutlinedButton(
                            onClick = remember(context, mainViewModel) {
                                {
                                    // The lambda passed to checkPermissions sets
                                    // permissionsGranted to true. This switches the Box to the
                                    // else branch on the next recomposition.
                                    checkPermissions(context) {
                                        mainViewModel.mapToUiState {
                                            copy(
                                                permissionsGranted = true
                                            )
                                        }
                                    }
                                }
                            },
                            shape = MaterialTheme.shapes.extraLarge.copy(
                                topStart = CornerSize(4.dp),
                                bottomStart = CornerSize(4.dp)
                            )
                        ) {
                            Text(text = "Grant Permission")
                        }
                    }
                }
            } else {
                // Loading takes priority over any photo state. Reduced animations swap the
                // spinning indicator for static text.
                if (uiState.isLoading) {
                    if (reduceAnimations) {
                        Text(
                            text = "Loading...",
                            style = MaterialTheme.typography.titleLarge,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        CircularProgressIndicator(
                            modifier = Modifier.width(64.dp),
                            color = MaterialTheme.colorScheme.secondary,
                            trackColor = MaterialTheme.colorScheme.surfaceContainer
                        )
                    }
                } else if (currentPhoto != null && currentPhoto.status == PhotoStatus.UNSET) {
                    // Only an UNSET current photo is swipeable. A photo that is already marked, or
                    // a null one, drops to the empty or finished checks below.
                    SwipeableAsyncImageWithIndicatorIcons(
                        photo = currentPhoto,
                        imageLoader = imageLoader,
                        anchoredDraggableState = anchoredDraggableState,
                        viewModel = mainViewModel
                    )
                    // No photos are left in the list
                } else if (uiState.photos.isEmpty()) {
                    // Shown when the list is empty after loading, either from a fresh scan with no
                    // results or after every photo has been handled.
                    Column(
                        modifier = Modifier.padding(dimensionResource(R.dimen.padding_medium)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.check),
                            contentDescription = null,
                            modifier = Modifier
                                .size(64.dp)
                                .padding(bottom = dimensionResource(R.dimen.padding_medium)),
                            tint = MaterialTheme.colorScheme.secondary
                        )

                        Text(
                            text = "You have swiped on all of your photos, congrats! :D \uD83C\uDF89",
                            modifier = Modifier
                                .padding(bottom = dimensionResource(R.dimen.padding_small)),
                            color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.titleLarge,
                            textAlign = TextAlign.Center,
                        )

                        Button(
                            onClick = remember(context, mainViewModel, view) {
                                {
                                    // The fetch runs on the IO dispatcher in a scope not tied to
                                    // composition. The haptic below fires at once, without waiting
                                    // for the scan to finish.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        mainViewModel.fetchPhotoUris(context)
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                                    }
                                }
                            },
                        ) {
                            // The label depends on whether Android 14+ granted access to selected
                            // photos only, as computed above.
                            ScanButtonLabel(limitedPhotoAccess)
                        }
                    }
                } else if (!mainViewModel.seekToUnsetPhotoOrFalse()) {
                    // Every photo has been swiped on
                    if (numToDelete > 0) {
                        // Shown when at least one photo is marked DELETE; reviewDialogEnabled
                        // decides whether the review dialog comes before the deletion.
                        ReviewDeletedButton(
                            view = view,
                            viewModel = mainViewModel,
                            numToDelete = numToDelete,
                            reviewFirst = uiState.reviewDialogEnabled
                        )
                    } else {
                        // Reached only when the list is not empty, the current photo is null or
                        // already marked, seekToUnsetPhotoOrFalse returned false, and numToDelete
                        // is 0.
                        Button(
                            onClick = remember(context, mainViewModel, view) {
                                {
                                    checkPermissions(context) {
                                        // The dialog is launched only from inside the
                                        // checkPermissions callback, but the haptic below fires on
                                        // every click regardless.
                                        mainViewModel.launchDialog()
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                                    }
                                }
                            },
                        ) {
                            Text(text = stringResource(R.string.review_fewer))
                        }
                    }
                }
            }

            // Needs both showInfo and a current photo. Without reduced animations, the text slides
            // in from a full height below its final position and springs out the same way;
            // otherwise it only fades.
            AnimatedVisibility(
                visible = uiState.showInfo && currentPhoto != null,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = if (reduceAnimations) fadeIn() else slideInVertically(
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioLowBouncy,
                        stiffness = Spring.StiffnessMediumLow
                    ),
                    initialOffsetY = { it }),
                exit = if (reduceAnimations) fadeOut() else slideOutVertically(
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioLowBouncy,
                        stiffness = Spring.StiffnessMediumLow
                    ),
                    targetOffsetY = { it })
            ) {
                // AnimatedVisibility keeps this content composed during its exit animation, when
                // currentPhoto may already be null. In that case let renders nothing instead of
                // failing.
                currentPhoto?.let {
                    PhotoInfoBottomText(
                        photo = it,
                        name = mainViewModel.getFileName(it)
                    )
                }
            }
        }
    }
}
