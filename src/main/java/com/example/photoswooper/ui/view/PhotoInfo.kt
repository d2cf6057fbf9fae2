/*
 * Lays out the upper part of the bottom sheet: an animated row with the current photo's details,
 * two dropdown chips for sort order and info display, and then the shared BottomSheetContent. It
 * reads the main view model's state for what the chips show, but every change goes back through
 * the callbacks passed in, so the caller decides how a selection is applied. PhotoInfoBottomText
 * is the separate file-name label shown at the bottom of the screen.
 */
package com.example.photoswooper.ui.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.photoswooper.R
import com.example.photoswooper.data.models.Photo
import com.example.photoswooper.data.uistates.PhotoInfoDisplay
import com.example.photoswooper.data.uistates.SortType
import com.example.photoswooper.ui.components.DropdownFilterChip
import com.example.photoswooper.ui.viewmodels.MainViewModel
import com.example.photoswooper.ui.viewmodels.StatsViewModel

/**
 * The bottom sheet: the current photo's details when info is on, the sort and info display chips,
 * then the action bar above the stats and settings tabs.
 */
@Composable
fun PhotoInfo(
    photo: Photo?,
    mainViewModel: MainViewModel,
    statsViewModel: StatsViewModel,
    photoInfoDisplay: String,
    updatePhotoInfoDisplay: (String) -> Unit,
    changeAsyncSortType: (String) -> Unit,
    showReviewDialog: () -> Unit,
    numToDelete: Int,
    modifier: Modifier = Modifier,
) {
    // Kept as a State rather than delegated, because BottomSheetContent takes the State object
    // itself.
    val uiState = mainViewModel.uiState.collectAsState()
    // Starts at 0.dp and is shared with BottomSheetContent; remember keeps it across
    // recompositions, but not across a configuration change.
    val actionBarHeight = remember { mutableStateOf(0.dp) }
    // One painter per entry, in declaration order, so an entry's ordinal indexes its painter:
    // largest has ordinal 2 and gets sortPainters[2], the hard drives icon. Both arrays are built
    // from entries, so adding an enum entry keeps them in step.
    val sortPainters = SortType.entries.map { painterResource(it.icon) }.toTypedArray()
    val displayPainters = PhotoInfoDisplay.entries.map { painterResource(it.icon) }.toTypedArray()

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Visible only with info on and a photo present; the null check inside still matters
        // because the exit animation keeps drawing this content after visible turns false.
        AnimatedVisibility(visible = uiState.value.showInfo && photo != null) {
            photo?.let { with(CurrentPhotoInfoRow(mainViewModel, it)) { Content() } }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_medium)),
            modifier = Modifier.padding(dimensionResource(R.dimen.padding_small))
        ) {
            // Menu entries are the SortType names, such as "newest", and the chosen one goes to
            // changeAsyncSortType as that plain string.
            DropdownFilterChip(
                leadingIconPainter = sortPainters[uiState.value.sortType.ordinal],
                currentSelection = uiState.value.sortType.name,
                expandContentDescription = "Choose the sort order",
                menuItems = SortType.entries.map { it.name }.toTypedArray(),
                painters = sortPainters,
                onSelectionChange = changeAsyncSortType
            )
            // The icon follows the state's photoInfoDisplay, while the label shows the
            // photoInfoDisplay argument. The entries are display strings such as "date", the
            // values MainViewModel.updatePhotoInfoDisplay matches against display.
            DropdownFilterChip(
                leadingIconPainter = displayPainters[uiState.value.photoInfoDisplay.ordinal],
                currentSelection = photoInfoDisplay,
                expandContentDescription = "Choose the photo info shown",
                menuItems = PhotoInfoDisplay.entries.map { it.display }.toTypedArray(),
                painters = displayPainters,
                onSelectionChange = updatePhotoInfoDisplay
            )
        }
        // The uiState State and the actionBarHeight holder go in as objects rather than values,
        // together with the screen density at this point of composition.
        BottomSheetContent(
            photo = photo,
            numToDelete = numToDelete,
            mainViewModel = mainViewModel,
            density = LocalDensity.current,
            statsViewModel = statsViewModel,
            uiState = uiState,
            actionBarHeight = actionBarHeight
        )
    }
}

/** The current photo's file name, at the bottom of the screen while info is on. */
@Composable
fun PhotoInfoBottomText(photo: Photo, name: String) {
    // Padding is applied, then the background, then padding again: the outer padding spaces the
    // pill from its surroundings, and the inner padding keeps the text away from the pill's edge.
    Text(
        text = name,
        modifier = Modifier
            .padding(dimensionResource(R.dimen.padding_medium))
            .background(MaterialTheme.colorScheme.secondaryContainer, MaterialTheme.shapes.medium)
            .padding(dimensionResource(R.dimen.padding_small)),
        color = MaterialTheme.colorScheme.onSecondaryContainer,
        style = MaterialTheme.typography.bodyMedium
    )
}
