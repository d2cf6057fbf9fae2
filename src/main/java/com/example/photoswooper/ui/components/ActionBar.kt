/*
 * Draws the top bar: a row with undo, review-deleted and info buttons above a clickable line
 * showing how much space was saved in the current storage-stats time frame. Display state comes in
 * through uiState, photo and numToDelete, and every action goes to viewModel. On Android R and
 * later, each action also gives a confirm or reject haptic. A LaunchedEffect keyed on the time
 * frame sets size and rotation targets for the shuffle icon, and spring animations chase those
 * targets so the icon wiggles. The reduce_animations preference from DataStore turns that wiggle
 * off.
 */
package com.example.photoswooper.ui.components

import android.os.Build
import android.text.format.Formatter
import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import com.example.photoswooper.R
import com.example.photoswooper.data.models.Photo
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.data.uistates.MainUiState
import com.example.photoswooper.dataStore
import com.example.photoswooper.ui.viewmodels.MainViewModel
import com.example.photoswooper.utils.DataStoreInterface
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * [ActionBar] houses the overall stats of the user's relationship
 * with this app, as well as the current time frame they are viewing. It also
 * houses the buttons to navigate actions such as [MainViewModel.undo]
 */
@Composable
fun ActionBar(
    photo: Photo?,//For the info button to ensure something is there to show
    numToDelete: Int,//For the "review deleted" button
    uiState: MainUiState,
    viewModel: MainViewModel,
    modifier: Modifier = Modifier
){
    //Local variables for performing actions that require context or scope
    val view = LocalView.current
    // This context backs the DataStore wrapper below.
    val context = LocalContext.current
    // This scope is tied to the composition and is cancelled when ActionBar leaves it; undo
    // receives it, and the time-frame click launches into it.
    val scope = rememberCoroutineScope()

    //Initializing datastoreInteface
    val dataStore = DataStoreInterface(context.dataStore)

    //reduce animations - true if user only wants basic animations
    val reduceAnimations by dataStore
        .getBooleanSettingValue(BooleanPreference.reduce_animations.toString())
        .collectAsState(initial = false)

    //Shuffle button animations
    val shuffleSmallSize = dimensionResource(R.dimen.xsmall_icon)
    // Multiplying a Dp by a Float gives the enlarged size; for example, a 24dp base would grow to
    // 30dp.
    val shuffleBigSize = shuffleSmallSize * 1.25f
    // This is only a target that the LaunchedEffect moves; the icon reads animatedShuffleSize, so
    // changes spring instead of jumping.
    var shuffleIconSize by remember { mutableStateOf(shuffleSmallSize) }
    // The Icon reads .value, so each animation frame recomposes the icon with the in-between size.
    val animatedShuffleSize = animateDpAsState(
        targetValue = shuffleIconSize,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessMediumLow
        )
    )
    // This is the target rotation in degrees, where 0 means upright.
    var shuffleIconRotation by remember { mutableStateOf(0f) }
    // This uses the same low-bouncy spring as the size, so rotation and scale overshoot together.
    val animatedShuffleRotation = animateFloatAsState(
        targetValue = shuffleIconRotation,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessMediumLow
        )
    )

    //Wiggle the shuffle icon whenever the time frame changes
    LaunchedEffect(
        key1 = uiState.currentStorageStatsTimeFrame
    ) {
        // The effect also runs on first composition, with whatever value reduceAnimations holds
        // then; it starts as false until the DataStore flow emits.
        if (!reduceAnimations){
            // The first phase grows the icon and tilts it to +10°, and the spring heads toward
            // both targets at once.
            shuffleIconSize = shuffleBigSize
            shuffleIconRotation = 10f
            // If the time frame changes during a delay, the coroutine is cancelled there and
            // restarts from the top with the new key.
            delay(200)
            // Swinging to -10° while shrinking makes the icon sweep about 20° through the spring.
            shuffleIconRotation = -10f
            shuffleIconSize = shuffleSmallSize
            delay(200)
            // Returning to 0° ends the wiggle upright; the size target is already back to small.
            shuffleIconRotation = 0f
        }
    }

    // The button row sits on top and the space-saved line below it, both centered horizontally.
    Column(//Column for all the things on this top bar
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ){

    /*
     * Important Buttons
     */
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.padding_medium)
                )
        ) {

            // Undo and info each get weight 0.2f, but the modifier passed to ReviewDeletedButton
            // has no weight. That button is measured first, and the two weighted buttons split the
            // remaining width equally.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceAround,
                modifier = Modifier
                .fillMaxWidth()
            ) {

                /*
                 * Undo Button
                 */
                FilledIconButton(
                    onClick = { val undone = viewModel.undo(scope)//Actually undo the action
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                    view.performHapticFeedback(
                                        if (undone)
                                            HapticFeedbackConstants.CONFIRM
                                        else HapticFeedbackConstants.REJECT
                                    )
                              },
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.padding_small))
                        .weight(0.2f),
                    content = ActionBarIcons.undoIcon
                )

                /*
                 * Review Deleted Button
                 */
                ReviewDeletedButton(
                    view,
                    viewModel,
                    numToDelete,
                    uiState.reviewDialogEnabled,
                    Modifier
                        .padding(horizontal = dimensionResource(R.dimen.padding_small))
                )

                /*
                 * Info Button
                 */
                FilledTonalIconButton(
                    onClick = {
                        if (photo != null) {
                            // The info panel is toggled only when a photo exists, so it never
                            // opens with nothing to show.
                            viewModel.toggleInfo()
                            // HapticFeedbackConstants.CONFIRM and REJECT exist only from API 30,
                            // so older devices get no haptic at all.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                        }
                        else {
                            // With no photo, the click changes no state and only buzzes a
                            // rejection.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                view.performHapticFeedback(HapticFeedbackConstants.REJECT)
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.padding_small))
                        .weight(0.2f),
                    content = ActionBarIcons.infoIcon
                )
            }
        }

    /*
     * Space saved in the current time frame
     */
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier//Clickable Section
                .clickable(
                    onClickLabel = "Click to change time frame",
                    onClick = {
                        //Changing the state's time frame
                        scope.launch {
                            // Haptic feedback fires only after the time frame has been cycled. The
                            // composition's scope runs on the main thread, which keeps the View
                            // call there. The new time frame also triggers the shuffle wiggle
                            // above.
                            viewModel.cycleStorageStatsTimeFrame()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                        }
                    }
                )
                .fillMaxWidth()
                .padding(dimensionResource(R.dimen.padding_small))
                .clip(MaterialTheme.shapes.medium)
        ){
            // The enum constant's name is lowercased for display; for example, a constant named
            // MONTH would read "month".
            val TimeFrameString = uiState.currentStorageStatsTimeFrame.name.lowercase()
            // This text has no end padding, so it sits directly against the shuffle icon that
            // follows.
            Text(
                text = "Space saved this ",
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.padding_small),
                        top = dimensionResource(R.dimen.padding_small),
                        bottom = dimensionResource(R.dimen.padding_small),
                    ),
                style = MaterialTheme.typography.bodyLarge
            )
            // The icon is decorative (null contentDescription); its size and rotation come from
            // the animated states above.
            Icon(
                painterResource(R.drawable.shuffle),
                contentDescription = null,
                modifier = Modifier
                    .size(animatedShuffleSize.value)
                    .rotate(animatedShuffleRotation.value)
            )
            // The resulting text is a leading space, the underlined time-frame name, then ": " and
            // the formatted size.
            Text(
                text = buildAnnotatedString {
                    append(" ")
                    // The underline applies to everything appended until the matching pop.
                    pushStyle(
                        SpanStyle(
                            textDecoration = TextDecoration.Underline
                        )
                    )
                    append(TimeFrameString)
                    // Popping here limits the underline to the time-frame name, leaving the colon
                    // and size plain.
                    pop()
                    // buildAnnotatedString is inline, so LocalContext.current is read during
                    // composition and is legal here. formatShortFileSize turns the byte count into
                    // a short, rounded, locale-formatted string, so 1500000 becomes roughly "1.5
                    // MB" on devices that use units of 1000.
                    append(": ${
                        Formatter.formatShortFileSize(
                            LocalContext.current,
                            uiState.spaceSavedInTimeFrame
                        )}")
                },
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.padding_small),
                        end = dimensionResource(R.dimen.padding_small),
                        bottom = dimensionResource(R.dimen.padding_small),
                    ),
                style = MaterialTheme.typography.bodyLarge,

            )
        }
    }
}
