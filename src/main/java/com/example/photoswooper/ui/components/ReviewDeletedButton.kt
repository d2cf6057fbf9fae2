/*
 * Shows an elevated button labelled with the pending deletion count, which either opens a review
 * step or deletes right away through the view model. A click first checks numToDelete: if it is
 * zero or less, nothing happens except a reject haptic. A positive count is then routed by
 * reviewFirst, and a confirm haptic follows.
 */
package com.example.photoswooper.ui.components

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.example.photoswooper.R
import com.example.photoswooper.ui.viewmodels.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun ReviewDeletedButton(
    view: View,
    viewModel: MainViewModel,
    numToDelete: Int,
    reviewFirst: Boolean,
    modifier: Modifier = Modifier
) {
    ElevatedButton(
        onClick = {
            if (numToDelete > 0) {
                // When reviewFirst is true, this only asks the view model to show its dialog, so
                // no deletion starts from this branch.
                if (reviewFirst) {
                    viewModel.showReviewDialog()
                } else {
                    // A new scope on the main dispatcher is created for each click and is not tied
                    // to the composition, so the launch is not cancelled if this button leaves the
                    // screen.
                    CoroutineScope(Dispatchers.Main).launch {
                        viewModel.deletePhotos()
                    }
                }
                // CONFIRM and REJECT exist only from API 30 (R), so older devices get no haptic at
                // all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    view.performHapticFeedback(HapticFeedbackConstants.REJECT)
                }
            }
        },
        modifier = modifier,
    ) {
        Row (
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With a null contentDescription, accessibility services skip the icon, and the text
            // label carries the meaning.
            Icon(
                painter = painterResource(R.drawable.check),
                contentDescription = null,
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.padding_small)),
            )

            // Shows the same count that gates the click, so a count of 0 reads "Delete 0 photos"
            // and tapping it only gives the reject haptic.
            Text(
                text = "Delete $numToDelete photos",
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.padding_small)),
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
