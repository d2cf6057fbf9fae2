/*
 * Draws the switch for the permanently delete preference. Each flip asks the model to toggle that
 * preference by name, then plays switch haptics on view.
 */
package com.example.photoswooper.ui.view

import android.view.View
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.ui.viewmodels.PrefsViewModel

internal class PermanentlyDeleteSwitch(
    private val checkedState: State<Boolean>,
    private val model: PrefsViewModel,
    private val view: View
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The switch keeps no checked value of its own, so it moves only when checkedState
        // changes.
        Switch(
            checked = checkedState.value,
            onCheckedChange = {
                model.toggleBooleanSetting(BooleanPreference.permanently_delete.toString())
                performSwitchHapticFeedback(view, it)
            },
        )
    }

}
