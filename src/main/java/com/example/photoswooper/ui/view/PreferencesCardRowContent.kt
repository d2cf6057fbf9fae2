/*
 * Lays out one settings row where a number field and a slider both edit the photos-per-stack
 * value, which is held as text in the preferences UI state. Typed text goes through the model's
 * check. Slider drags write rounded whole numbers back as text and give a tick haptic. The int
 * preference is saved only when a drag ends. Both controls read state.value on each recomposition,
 * so whichever one changed the text, the other follows.
 */
package com.example.photoswooper.ui.view

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.input.KeyboardType
import com.example.photoswooper.R
import com.example.photoswooper.data.uistates.IntPreference
import com.example.photoswooper.data.uistates.PrefsUiState
import com.example.photoswooper.ui.viewmodels.PrefsViewModel
import kotlin.math.roundToInt

/**
 * Since it is a composable function type, an instance can be passed anywhere a composable lambda
 * is expected.
 */
internal class PreferencesCardRowContent(
    private val model: PrefsViewModel,
    private val context: Context,
    private val state: State<PrefsUiState>,
    private val view: View
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.padding_medium)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights of 0.15 and 0.5 split the row's free width about 23% to 77% between
            // field and slider. The number keyboard is only an input hint.
            OutlinedTextField(
                value = state.value.numPhotosPerStackTextInput,
                onValueChange = { newValue ->
                    if (!model.validatePhotosPerStackInputAndUpdate(newValue)) {
                        // Shown when the model's check returns false for the new text. The field
                        // still shows whatever text state holds.
                        Toast.makeText(context, "Not a number :(", Toast.LENGTH_SHORT)
                            .show()
                    }
                },
                modifier = Modifier
                    .weight(.15f)
                    .padding(dimensionResource(R.dimen.padding_small)),
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Number
                )
            )
            // Text that is not a number, such as an empty field, puts the thumb at the preference
            // default. With 8 steps over 10 to 100, the thumb stops at 10, 20 and so on up to 100.
            // Drags only change the text input. updateIntPreference runs once per gesture, on
            // release, and parses the text in state at that moment.
            Slider(
                value = state.value.numPhotosPerStackTextInput.toFloatOrNull()
                    ?: IntPreference.num_photos_per_stack.default.toFloat(),
                onValueChange = { position ->
                    // Only update and tick when the slider lands on a new whole number
                    if (position.roundToInt() != state.value.numPhotosPerStackTextInput.toIntOrNull()) {
                        // Storing the rounded number as text keeps the field in step with the
                        // thumb, so 40.2 becomes "40".
                        model.updatePhotosPerStackInput(position.roundToInt().toString())
                        view.performHapticFeedback(
                            HapticFeedbackConstants.CLOCK_TICK
                        )
                    }
                },
                onValueChangeFinished = {
                    model.updateIntPreference(
                        IntPreference.num_photos_per_stack.toString(),
                        state.value.numPhotosPerStackTextInput.toInt()
                    )
                },
                steps = 8,
                valueRange = 10.0f..100.0f,
                modifier = Modifier
                    .weight(.5f)
                    .padding(horizontal = dimensionResource(R.dimen.padding_small))
            )
        }
    }
}
