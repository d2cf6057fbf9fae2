/*
 * Shows a confirmation dialog before marked photos are deleted. It has a sideways-scrolling strip
 * of thumbnails, a prompt, an opt-out checkbox and Back and Delete buttons. Each thumbnail's
 * unmark button reports its photo through onUnsetPhoto. When the caller passes back a list without
 * that photo, its thumbnail shrinks out, and an empty list closes the dialog. The opt-out choice
 * lives only in this composable's state and reaches the caller solely through the Delete button,
 * after onConfirmation.
 */
package com.example.photoswooper.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil3.compose.AsyncImage
import com.example.photoswooper.R
import com.example.photoswooper.data.models.Photo

/**
 * Every change goes out through the callbacks; the only local state is the opt-out flag and the
 * snapshot of the starting list.
 */
@Composable
fun ReviewDialog(
    photosToDelete: List<Photo>,
    onDismissRequest: () -> Unit,
    onCancellation: () -> Unit,
    onUnsetPhoto: (photo: Photo) -> Unit,
    onConfirmation: () -> Unit,
    onDisableReviewDialog: () -> Unit
) {
    // True while the checkbox is ticked. Because it is held with remember, it resets whenever the
    // dialog leaves composition, and pressing Back drops it without reporting it.
    val disableReviewDialog = remember { mutableStateOf(false) }
    // The photos the dialog opened with, so an unmarked one stays long enough to animate out.
    val shownPhotos = remember { photosToDelete }


    // Dismiss dialog if marked photos are removed while it is open
    LaunchedEffect(photosToDelete) {
        // The effect reruns each time a different list arrives, so unmarking the last photo closes
        // the dialog, and a dialog opened with an empty list closes straight away.
        if (photosToDelete.isEmpty())
            onDismissRequest()
    }

    Dialog(
        onDismissRequest = { onDismissRequest() },
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(R.dimen.padding_medium)),
            shape = MaterialTheme.shapes.large
        ) {
            Column(
                modifier = Modifier.padding(dimensionResource(R.dimen.padding_small)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(dimensionResource(R.dimen.padding_medium)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    // Iterating the snapshot rather than the live list keeps a removed photo in
                    // composition long enough for AnimatedVisibility to play its exit, while
                    // photos that first appear in later lists are not drawn. For example, opening
                    // with [a, b, c] and then receiving [a, c] shrinks b while a and c stay. Both
                    // springs use damping 0.75, which is below 1, so the size change overshoots
                    // slightly before settling.
                    shownPhotos.forEach { photo ->
                        AnimatedVisibility(
                            visible = photosToDelete.contains(photo),
                            enter = expandIn(animationSpec = spring(dampingRatio = 0.75f, stiffness = 400f)),
                            exit = shrinkOut(animationSpec = spring(dampingRatio = 0.75f, stiffness = 400f)),
                        ) {
                            // A half-transparent surface colour behind the unmark icon keeps the
                            // icon visible over any thumbnail.
                            val backgroundColor =
                                MaterialTheme.colorScheme.surface.copy(alpha = 0.5f)

                            Box(
                                modifier = Modifier
                                    .size(96.dp)
                                    .padding(horizontal = 4.dp, vertical = 0.dp)
                            ) {
                                AsyncImage(
                                    model = photo.uri,
                                    contentDescription = null,
                                    alignment = Alignment.Center,
                                    contentScale = ContentScale.FillHeight,
                                )
                                // Declared after the image inside the Box, so it is drawn on top
                                // at the Box's default top-start corner. Clipping after the
                                // background keeps the press ripple inside the circle.
                                IconButton(
                                    onClick = { onUnsetPhoto(photo) },
                                    modifier = Modifier
                                        .background(
                                            color = backgroundColor,
                                            shape = CircleShape
                                        )
                                        .clip(CircleShape)
                                        .size(dimensionResource(R.dimen.medium_icon)),
                                    content = ReviewDialogButtonContent.unmarkIcon
                                )
                            }
                        }
                    }

                }
                Text(
                    text = stringResource(R.string.confirm_delete),
                    modifier = Modifier.padding(dimensionResource(R.dimen.padding_small)),
                    style = MaterialTheme.typography.titleMedium,
                )
                // Tapping anywhere on the row flips the flag, which gives the small label a larger
                // touch target. The checkbox handles its own taps.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.padding_small))
                        .clickable { disableReviewDialog.value = !disableReviewDialog.value },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This ignores the value it receives and flips the flag, matching the row's
                    // handler so both paths give the same result.
                    Checkbox(
                        checked = disableReviewDialog.value,
                        onCheckedChange = { disableReviewDialog.value = !disableReviewDialog.value }
                    )
                    Text(
                        text = stringResource(R.string.show_review_dialog_again),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Back calls onDismissRequest first and then onCancellation, in that order.
                    // The opt-out flag is not reported.
                    TextButton(
                        onClick = {
                            onDismissRequest()
                            onCancellation()
                        },
                        modifier = Modifier.padding(8.dp),
                        content = ReviewDialogButtonContent.backLabel
                    )
                    // Delete does not call onDismissRequest itself. The caller closes the dialog,
                    // or the empty-list effect does if confirmation clears photosToDelete.
                    // onDisableReviewDialog fires only when the box is ticked, and only after
                    // onConfirmation.
                    TextButton(
                        onClick = {
                            onConfirmation()
                            if(disableReviewDialog.value)
                                onDisableReviewDialog()
                                  },
                        modifier = Modifier.padding(8.dp),
                        content = ReviewDialogButtonContent.deleteLabel
                    )
                }
            }
        }
    }
}
