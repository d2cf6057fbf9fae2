/*
 * Holds the settings screen's state as a StateFlow of PrefsUiState, of which this class sets only
 * the text shown for photos per stack. It writes settings through a DataStoreInterface over the
 * application's DataStore. At creation the stored stack size fills that text once. Each write runs
 * in a viewModelScope coroutine, so the call that starts it returns before the value is stored.
 */
package com.example.photoswooper.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.photoswooper.data.uistates.IntPreference
import com.example.photoswooper.data.uistates.PrefsUiState
import com.example.photoswooper.dataStore
import com.example.photoswooper.utils.DataStoreInterface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PrefsViewModel(application: Application) : AndroidViewModel(application) {
    private val dataStoreInterface = DataStoreInterface(application.dataStore)
    private val _uiState = MutableStateFlow(PrefsUiState())
    val uiState: StateFlow<PrefsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            updatePhotosPerStackInput(
                dataStoreInterface.getIntSettingValue(IntPreference.num_photos_per_stack.toString()).first().toString()
            )
        }
    }

    fun toggleBooleanSetting(key: String) {
        viewModelScope.launch {
            // Reads the value, or its default while unset, and stores the opposite; while unset,
            // key must name a BooleanPreference constant so the default can be found.
            dataStoreInterface.setBooleanSettingValue(key, !dataStoreInterface.getBooleanSettingValue(key).first())
        }
    }

    /** Shows [text] in the field and stores it when it is a number; false when it is not. */
    fun validatePhotosPerStackInputAndUpdate(text: String): Boolean {
        // The field shows the text even when it is not a number: "abc" is shown, nothing is stored
        // and false comes back, while "20" stores 20.
        updatePhotosPerStackInput(text)
        val value = text.toIntOrNull() ?: return false
        updateIntPreference(IntPreference.num_photos_per_stack.toString(), value)
        return true
    }

    fun updatePhotosPerStackInput(text: String) = _uiState.update { it.copy(numPhotosPerStackTextInput = text) }

    fun updateIntPreference(key: String, value: Int) {
        viewModelScope.launch { dataStoreInterface.setIntSettingValue(key, value) }
    }
}
