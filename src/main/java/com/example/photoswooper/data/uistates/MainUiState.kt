package com.example.photoswooper.data.uistates

import com.example.photoswooper.data.models.Photo

data class MainUiState(
    /** The current stack of photos */
    val photos: List<Photo> = emptyList(),
    val currentPhotoIndex: Int = 0,
    val isLoading: Boolean = true,
    /** null until the permission is known */
    val permissionsGranted: Boolean? = null,
    val showInfo: Boolean = false,
    val showReviewDialog: Boolean = false,
    val reviewDialogEnabled: Boolean = true,
    val photoInfoDisplay: PhotoInfoDisplay = PhotoInfoDisplay.ALL,
    val sortType: SortType = SortType.newest,
    val currentStorageStatsTimeFrame: TimeFrame = TimeFrame.WEEK,
    /** Bytes freed by deletions in the current time frame */
    val spaceSavedInTimeFrame: Long = 0,
    /** Photos not swiped yet, in this stack and in the ones to come */
    val numUnset: Int = 0,
)

/** What the photo info shows; [display] is the choice the info chip offers. */
enum class PhotoInfoDisplay(val display: String) {
    ALL("all"),
    DATE("date"),
    SIZE("size"),
    RESOLUTION("resolution")
}

/** The order in which photos are taken into stacks */
enum class SortType {
    newest,
    oldest,
    largest,
    random
}

/** The time frames of the space saved; the name reads in "Space saved this <name>". */
enum class TimeFrame(val millis: Long) {
    WEEK(7 * 24 * 3600 * 1000L),
    MONTH(30 * 24 * 3600 * 1000L),
    YEAR(365 * 24 * 3600 * 1000L)
}
