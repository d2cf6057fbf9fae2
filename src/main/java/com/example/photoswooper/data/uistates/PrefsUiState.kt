/*
 * Hold the settings field's raw text input and the deletion totals the stats page shows.
 */
package com.example.photoswooper.data.uistates

data class PrefsUiState(
    val numPhotosPerStackTextInput: String = IntPreference.num_photos_per_stack.default.toString(),
)

data class StatsUiState(
    val numPhotosDeleted: Int = 0,
    /** Bytes freed by all deletions */
    val spaceSaved: Long = 0,
)
