package com.example.photoswooper.ui.viewmodels

import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.photoswooper.data.DeletedPhotosDatabase
import com.example.photoswooper.data.models.Photo
import com.example.photoswooper.data.models.PhotoStatus
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.data.uistates.IntPreference
import com.example.photoswooper.data.uistates.MainUiState
import com.example.photoswooper.data.uistates.PhotoInfoDisplay
import com.example.photoswooper.data.uistates.SortType
import com.example.photoswooper.data.uistates.TimeFrame
import com.example.photoswooper.dataStore
import com.example.photoswooper.utils.DataStoreInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    private val dataStoreInterface = DataStoreInterface(application.dataStore)
    private val database = DeletedPhotosDatabase(application)

    /** Photos of the media store not yet taken into a stack, in sort order; null until fetched */
    private var photosToLoad: MutableList<Photo>? = null

    /** Indices of the photos marked in this stack, the latest last, for undo */
    private val markedIndices = ArrayDeque<Int>()

    /** The photos of the last delete or trash request */
    private var requestedForDeletion = emptyList<Photo>()

    /** The media store's delete and trash requests, launched by the activity */
    val deleteRequests = Channel<IntentSender>(Channel.UNLIMITED)

    /** Scale of the current photo, shrunk while swiping and grown back as the next one enters */
    val animatedImageScaleEntry = Animatable(1f)

    val photosToDelete: List<Photo>
        get() = uiState.value.photos.filter { it.status == PhotoStatus.DELETE }

    init {
        viewModelScope.launch {
            dataStoreInterface.getBooleanSettingValue(BooleanPreference.review_dialog_enabled.toString())
                .collect { mapToUiState { copy(reviewDialogEnabled = it) } }
        }
        updateSpaceSaved()
    }

    /** Applies [transform] to the state and recounts the photos left to swipe. */
    fun mapToUiState(transform: MainUiState.() -> MainUiState) {
        _uiState.update { state ->
            state.transform().run {
                copy(numUnset = photos.count { it.status == PhotoStatus.UNSET } + (photosToLoad?.size ?: 0))
            }
        }
    }

    fun updatePermissionsGranted(granted: Boolean) = mapToUiState { copy(permissionsGranted = granted) }

    /** Reads all photos of the media store anew, then loads a stack of them. */
    suspend fun fetchPhotoUris(context: Context) {
        val photos = withContext(Dispatchers.IO) { queryPhotos(context.contentResolver) }
        photosToLoad = photos.sortedBy(uiState.value.sortType)
        getNewPhotos()
    }

    /** Takes the next stack of num_photos_per_stack photos. */
    suspend fun getNewPhotos() {
        mapToUiState { copy(isLoading = true) }
        val pool = photosToLoad ?: return fetchPhotoUris(getApplication())
        val numPerStack = dataStoreInterface
            .getIntSettingValue(IntPreference.num_photos_per_stack.toString()).first()
        val stack = pool.take(numPerStack)
        pool.subList(0, stack.size).clear()
        markedIndices.clear()
        mapToUiState { copy(photos = stack, currentPhotoIndex = 0, isLoading = false) }
    }

    private fun queryPhotos(resolver: ContentResolver): List<Photo> {
        val photos = mutableListOf<Photo>()
        resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
            ),
            null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                photos += Photo(
                    id = id,
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                    title = cursor.getString(1),
                    size = cursor.getLong(2),
                    dateTaken = cursor.getLong(3),
                    resolution = "${cursor.getInt(4)}×${cursor.getInt(5)}"
                )
            }
        }
        return photos
    }

    private fun List<Photo>.sortedBy(sortType: SortType): MutableList<Photo> = when (sortType) {
        SortType.newest -> sortedByDescending { it.dateTaken }
        SortType.oldest -> sortedBy { it.dateTaken }
        SortType.largest -> sortedByDescending { it.size }
        SortType.random -> shuffled()
    }.toMutableList()

    /** Reorders the photos that the next stacks take. */
    fun createNewSortJob(sortType: String) {
        val type = SortType.valueOf(sortType)
        photosToLoad = photosToLoad?.sortedBy(type)
        mapToUiState { copy(sortType = type) }
    }

    fun markPhoto(status: PhotoStatus, index: Int = uiState.value.currentPhotoIndex) {
        if (index !in uiState.value.photos.indices) return
        if (status != PhotoStatus.UNSET) markedIndices.addLast(index)
        mapToUiState {
            copy(photos = photos.toMutableList().also { it[index] = it[index].copy(status = status) })
        }
    }

    fun nextPhoto() = mapToUiState { copy(currentPhotoIndex = currentPhotoIndex + 1) }

    /** Moves to the first photo not swiped yet; false when there is none. */
    fun seekToUnsetPhotoOrFalse(): Boolean {
        val index = uiState.value.photos.indexOfFirst { it.status == PhotoStatus.UNSET }
        if (index == -1) return false
        mapToUiState { copy(currentPhotoIndex = index) }
        return true
    }

    /** Reverts the last marking and shows that photo again; false when nothing was marked. */
    fun undo(scope: CoroutineScope): Boolean {
        val index = markedIndices.removeLastOrNull() ?: return false
        markPhoto(PhotoStatus.UNSET, index)
        mapToUiState { copy(currentPhotoIndex = index) }
        enterImage(scope)
        return true
    }

    fun toggleInfo() = mapToUiState { copy(showInfo = !showInfo) }

    fun getFileName(photo: Photo): String = photo.title

    /** Grows the photo back to full size as it enters */
    fun enterImage(scope: CoroutineScope) {
        scope.launch {
            animatedImageScaleEntry.animateTo(
                1f,
                spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow)
            )
        }
    }

    fun navigateToAppSettingsForPermissions(context: Context) {
        context.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            )
        )
    }

    /** Goes on to the next stack once this one is done with nothing to delete. */
    fun launchDialog() {
        viewModelScope.launch { getNewPhotos() }
    }

    fun updatePhotoInfoDisplay(display: String) =
        mapToUiState { copy(photoInfoDisplay = PhotoInfoDisplay.entries.first { it.display == display }) }

    fun showReviewDialog() = mapToUiState { copy(showReviewDialog = true) }

    fun dismissReviewDialog() = mapToUiState { copy(showReviewDialog = false) }

    fun disableReviewDialog() {
        viewModelScope.launch {
            dataStoreInterface.setBooleanSettingValue(BooleanPreference.review_dialog_enabled.toString(), false)
        }
    }

    /** Deletes the marked photos, after the review dialog unless [launchImmediately] or it is disabled. */
    fun attemptDelete(launchImmediately: Boolean) {
        if (launchImmediately || !uiState.value.reviewDialogEnabled) deletePhotos() else showReviewDialog()
    }

    /** Asks the media store to trash, or with permanently_delete to delete, the marked photos. */
    fun deletePhotos() {
        requestedForDeletion = photosToDelete
        val uris = requestedForDeletion.map { it.uri }
        viewModelScope.launch {
            val resolver = getApplication<Application>().contentResolver
            val permanently = dataStoreInterface
                .getBooleanSettingValue(BooleanPreference.permanently_delete.toString()).first()
            val request = if (permanently) MediaStore.createDeleteRequest(resolver, uris)
            else MediaStore.createTrashRequest(resolver, uris, true)
            deleteRequests.send(request.intentSender)
        }
    }

    /** The user confirmed the last request: the photos leave the list and their space is recorded. */
    fun onPhotosDeleted() {
        val deletedIds = requestedForDeletion.map { it.id }.toSet()
        database.recordDeletion(requestedForDeletion, System.currentTimeMillis())
        markedIndices.clear()
        // Back to the first photo left, so none of the ones not swiped yet is passed over
        mapToUiState { copy(photos = photos.filterNot { it.id in deletedIds }, currentPhotoIndex = 0) }
        updateSpaceSaved()
    }

    fun cycleStorageStatsTimeFrame() {
        val timeFrames = TimeFrame.entries
        mapToUiState {
            copy(currentStorageStatsTimeFrame = timeFrames[(currentStorageStatsTimeFrame.ordinal + 1) % timeFrames.size])
        }
        updateSpaceSaved()
    }

    private fun updateSpaceSaved() {
        val since = System.currentTimeMillis() - uiState.value.currentStorageStatsTimeFrame.millis
        val spaceSaved = database.spaceSavedSince(since)
        mapToUiState { copy(spaceSavedInTimeFrame = spaceSaved) }
    }
}
