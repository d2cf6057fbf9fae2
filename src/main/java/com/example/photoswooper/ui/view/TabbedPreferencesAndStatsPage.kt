/*
 * Shows the two tabs of the bottom sheet. Stats lists the photos left, deleted and space saved;
 * settings has four switches and the photos-per-stack field. The chosen tab is held in
 * rememberSaveable state, so it survives configuration changes. Each switch row reads its value
 * from DataStore as Compose state and passes it, together with the PrefsViewModel and the host
 * view, to a switch builder. The settings page gets that view model itself through viewModel().
 * performSwitchHapticFeedback gives a toggle tick on Android 14 and later.
 */
package com.example.photoswooper.ui.view

import android.os.Build
import android.text.format.Formatter
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.photoswooper.R
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.dataStore
import com.example.photoswooper.ui.viewmodels.PrefsViewModel
import com.example.photoswooper.ui.viewmodels.StatsViewModel
import com.example.photoswooper.utils.DataStoreInterface

/** The stats and settings tabs of the bottom sheet, in [TabIndex] order. */
@Composable
fun TabbedPreferencesAndStatsPage(
    statsViewModel: StatsViewModel,
    modifier: Modifier = Modifier,
    numPhotosLeft: Int,
) {
    // Enums are Serializable, so rememberSaveable can store the tab without a custom saver.
    var selectedTab by rememberSaveable { mutableStateOf(TabIndex.STATS) }
    Column(modifier = modifier) {
        // TabRow takes the selected tab's position, and the tabs are drawn from entries in the
        // same order, so the ordinal and the drawn position always agree.
        TabRow(selectedTabIndex = selectedTab.ordinal) {
            TabIndex.entries.forEach { tab ->
                Tab(
                    selected = selectedTab == tab,
                    onClick = { selectedTab = tab },
                    text = {
                        Text(stringResource(if (tab == TabIndex.STATS) R.string.statistics else R.string.settings))
                    },
                    icon = {
                        Icon(
                            painterResource(if (tab == TabIndex.STATS) R.drawable.chart else R.drawable.gear),
                            contentDescription = null
                        )
                    }
                )
            }
        }
        // Only the selected page is composed; switching away disposes the other page and whatever
        // it remembered.
        when (selectedTab) {
            TabIndex.STATS -> StatsPage(statsViewModel, numPhotosLeft)
            TabIndex.SETTINGS -> PreferencesPage()
        }
    }
}

@Composable
private fun StatsPage(statsViewModel: StatsViewModel, numPhotosLeft: Int) {
    // Totals come from the stats view model, while the count of photos left is passed in by the
    // caller.
    val stats by statsViewModel.uiState.collectAsState()
    Column(modifier = Modifier.padding(dimensionResource(R.dimen.padding_medium))) {
        Text("Photos left: $numPhotosLeft", style = MaterialTheme.typography.bodyLarge)
        Text("Photos deleted: ${stats.numPhotosDeleted}", style = MaterialTheme.typography.bodyLarge)
        Text(
            "Space saved: ${Formatter.formatShortFileSize(LocalContext.current, stats.spaceSaved)}",
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
private fun PreferencesPage(model: PrefsViewModel = viewModel()) {
    val context = LocalContext.current
    val view = LocalView.current
    val dataStore = DataStoreInterface(context.dataStore)
    val state = model.uiState.collectAsState()

    // A local composable helper: each call subscribes to one preference's flow and shows its
    // default until the stored value arrives, so permanently_delete reads false at first.
    @Composable
    fun checkedState(preference: BooleanPreference): State<Boolean> =
        dataStore.getBooleanSettingValue(preference.toString()).collectAsState(preference.default)

    Column {
        PreferenceRow(R.string.dynamic_theme, R.string.dynamic_theme_desc) {
            // Each switch builder returns a composable lambda, which the trailing () invokes
            // inside the row's slot.
            DynamicThemeSwitch(checkedState(BooleanPreference.dynamic_theme), model, view)()
        }
        PreferenceRow(R.string.permanently_delete, R.string.permanently_delete_desc) {
            PermanentlyDeleteSwitch(checkedState(BooleanPreference.permanently_delete), model, view)()
        }
        PreferenceRow(R.string.reduce_animations, R.string.reduce_animations_desc) {
            ReduceAnimationsSwitch(checkedState(BooleanPreference.reduce_animations), model, view)()
        }
        PreferenceRow(R.string.system_font, R.string.system_font_desc) {
            SystemFontSwitch(checkedState(BooleanPreference.system_font), model, view)()
        }
        // The stack size has no description, so it gets a plain heading above its field instead of
        // a PreferenceRow.
        Text(
            text = stringResource(R.string.num_photos_per_stack),
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.padding_medium)),
            style = MaterialTheme.typography.titleMedium
        )
        // state carries the field's current text, which the row content shows and edits through
        // the model.
        PreferencesCardRowContent(model, context, state, view)()
    }
}

@Composable
private fun PreferenceRow(title: Int, description: Int, switch: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.padding_medium)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the width the switch leaves, so a long description wraps
        // instead of pushing the switch off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(title), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(description), style = MaterialTheme.typography.bodySmall)
        }
        switch()
    }
}

/** A tick for a switch turned on or off; the constants exist from Android 14. */
fun performSwitchHapticFeedback(view: View, checked: Boolean) {
    // Below Android 14 nothing happens, because TOGGLE_ON and TOGGLE_OFF were added in API 34.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        view.performHapticFeedback(
            if (checked) HapticFeedbackConstants.TOGGLE_ON else HapticFeedbackConstants.TOGGLE_OFF
        )
    }
}
