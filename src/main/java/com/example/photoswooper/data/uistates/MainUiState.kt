package com.example.photoswooper.data.uistates

import com.example.photoswooper.R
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

/** What the photo info shows; [display] is the choice the info chip offers, [icon] its icon. */
enum class PhotoInfoDisplay(val display: String, val icon: Int) {
    ALL("all", R.drawable.info),
    DATE("date", R.drawable.calendar_dot),
    SIZE("size", R.drawable.hard_drives),
    RESOLUTION("resolution", R.drawable.frame_corners)
}

/** The order in which photos are taken into stacks, with the icon of the sort chip */
enum class SortType(val icon: Int) {
    newest(R.drawable.calendar_dots),
    oldest(R.drawable.calendar),
    largest(R.drawable.hard_drives),
    random(R.drawable.shuffle)
}

/** The time frames of the space saved; the name reads in "Space saved this <name>". */
enum class TimeFrame(val millis: Long) {
    WEEK(7 * 24 * 3600 * 1000L),
    MONTH(30 * 24 * 3600 * 1000L),
    YEAR(365 * 24 * 3600 * 1000L)
}
