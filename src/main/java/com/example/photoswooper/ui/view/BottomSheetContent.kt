/*
 * Fills the bottom sheet column with the action bar above the tabbed preferences and statistics
 * page. The action bar's measured pixel height is converted to Dp with the given density and
 * written into actionBarHeight, a state the caller owns and can read. The stats page is padded
 * clear of the navigation bar and is passed the count of photos not yet marked.
 */
package com.example.photoswooper.ui.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.example.photoswooper.data.models.Photo
import com.example.photoswooper.data.uistates.MainUiState
import com.example.photoswooper.ui.components.ActionBar
import com.example.photoswooper.ui.viewmodels.MainViewModel
import com.example.photoswooper.ui.viewmodels.StatsViewModel

@Composable
internal fun ColumnScope.BottomSheetContent(
    photo: Photo?,
    numToDelete: Int,
    mainViewModel: MainViewModel,
    density: Density,
    statsViewModel: StatsViewModel,
    uiState: State<MainUiState>,
    actionBarHeight: MutableState<Dp>
) {
    // The position callback is remembered per density, so recomposition reuses one lambda unless
    // density changes. It runs when the bar's layout coordinates change, so actionBarHeight
    // follows size changes.
    ActionBar(
        photo = photo,
        numToDelete = numToDelete,
        uiState = uiState.value,
        viewModel = mainViewModel,
        modifier =
            Modifier.onGloballyPositioned(
                // Track the measured action bar height
                remember(density) {
                    { layoutCoordinates: LayoutCoordinates ->
                        actionBarHeight.value = with(density) { layoutCoordinates.size.height.toDp() }
                    }
                }
            )
    )
    // numUnset is read from uiState.value here, so this part recomposes when that count changes.
    TabbedPreferencesAndStatsPage(
        statsViewModel = statsViewModel,
        modifier =
            Modifier.windowInsetsPadding(WindowInsets.navigationBars),
        numPhotosLeft = uiState.value.numUnset
    )
}
