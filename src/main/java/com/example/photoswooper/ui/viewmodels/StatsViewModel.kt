/*
 * Exposes the deletion totals from DeletedPhotosDatabase as a StateFlow. The totals are read on
 * the calling thread when the view model is made and again on each refresh(), and at no other
 * time.
 */
package com.example.photoswooper.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.example.photoswooper.data.DeletedPhotosDatabase
import com.example.photoswooper.data.uistates.StatsUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StatsViewModel(application: Application) : AndroidViewModel(application) {
    private val database = DeletedPhotosDatabase(application)
    private val _uiState = MutableStateFlow(database.totals())
    val uiState: StateFlow<StatsUiState> = _uiState.asStateFlow()

    /** Reads the stored totals again, after a deletion */
    fun refresh() {
        _uiState.value = database.totals()
    }
}
