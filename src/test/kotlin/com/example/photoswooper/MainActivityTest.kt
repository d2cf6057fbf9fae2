/*
 * Tests the main photo screen end to end: the permission prompt, loading a stack, swipe marking,
 * the hint shown while a swipe is held, zooming, undo and the end of a stack. Each test builds
 * photos with AppTest.launch and then drives MainActivity with Compose touch input. It reads
 * MainViewModel's uiState to check each photo's status and the current index.
 */
package com.example.photoswooper

import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.Lifecycle
import com.example.photoswooper.data.models.PhotoStatus
import com.example.photoswooper.stubs.PermissionPrompt
import com.example.photoswooper.stubs.waitForPhoto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    private fun statuses() = uiState.photos.map { it.status }

    @Test
    fun startAsksForThePermissionThenLoadsAStackNewestFirst() {
        // Without the permission an indeterminate progress indicator shows. Once PermissionPrompt
        // grants it, photos load newest first, and photo3 comes first because it was modified
        // last.
        launch(3, granted = false)
        composeRule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        composeRule.waitForPhoto(activity) { PermissionPrompt.answer(activity, grant = true) }
        assertEquals(listOf("photo3.jpg", "photo2.jpg", "photo1.jpg"), uiState.photos.map { it.title })
        assertEquals(0, uiState.currentPhotoIndex)
        composeRule.onNodeWithText("Photos left: 3").assertExists()
    }

    @Test
    fun refusedPermissionShowsThePromptWhoseButtonsLeadToTheSettingsAndThePhotos() {
        launch(3, granted = false)
        PermissionPrompt.answer(activity, grant = false)
        composeRule.onNodeWithText("Please grant PhotoSwooper access to your photos").assertExists()
        // Requiring the Button role picks the prompt's button, not another node with the text
        // Settings.
        composeRule.onNode(hasText("Settings") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:com.example.photoswooper"), settings.data)
        // The user grants the permission in the settings and comes back.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        // Moving the lifecycle to STARTED and then RESUMED stands for coming back from the
        // settings; Grant Permission then loads all three photos.
        composeRule.waitForPhoto(activity) {
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            composeRule.onNodeWithText("Grant Permission").performClick()
        }
        composeRule.onNodeWithText("Please grant PhotoSwooper access to your photos").assertDoesNotExist()
        assertEquals(3, uiState.photos.size)
    }

    @Test
    fun swipeLeftMarksForDeletionAndRightKeeps() {
        launch(3)
        // A left swipe sets index 0 to DELETE and moves to index 1; the right swipe after it sets
        // KEEP and moves to index 2.
        composeRule.waitForPhoto(activity) { swipeLeft() }
        assertEquals(listOf(PhotoStatus.DELETE, PhotoStatus.UNSET, PhotoStatus.UNSET), statuses())
        assertEquals(1, uiState.currentPhotoIndex)
        swipeRight()
        assertEquals(listOf(PhotoStatus.DELETE, PhotoStatus.KEEP, PhotoStatus.UNSET), statuses())
        assertEquals(2, uiState.currentPhotoIndex)
    }

    @Test
    fun holdingASwipeShowsWhatReleasingDoes() {
        launch(3)
        // The pointer stays down after a drag of 40% of the width to the left, and 1100 ms of
        // clock lets the delete hint appear. Moving it 80% to the right puts it 40% right of the
        // start, and the hint turns to keep.
        composeRule.onRoot().performTouchInput {
            down(Offset(centerX, height * 0.3f))
            moveBy(Offset(-width * 0.4f, 0f))
        }
        composeRule.mainClock.advanceTimeBy(1100)
        composeRule.onNodeWithText("Release to delete this photo").assertExists()
        composeRule.onRoot().performTouchInput { moveBy(Offset(width * 0.8f, 0f)) }
        composeRule.mainClock.advanceTimeBy(1100)
        composeRule.onNodeWithText("Release to keep this photo").assertExists()
        composeRule.onRoot().performTouchInput { up() }
    }

    @Test
    fun doubleTapZoomsAndOnlyAnUnzoomedPhotoSwipes() {
        launch(3)
        val doubleTap = { composeRule.onRoot().performTouchInput { doubleClick(Offset(centerX, height * 0.3f)) } }
        // The first double tap zooms in, so the swipe after it changes no status. The second zooms
        // out, and then the swipe marks photo 0.
        doubleTap()
        swipeLeft()
        assertEquals(listOf(PhotoStatus.UNSET, PhotoStatus.UNSET, PhotoStatus.UNSET), statuses())
        doubleTap()
        swipeLeft()
        assertEquals(PhotoStatus.DELETE, uiState.photos[0].status)
    }

    @Test
    fun undoRevertsTheLastMarkingAndShowsThatPhotoAgain() {
        launch(3)
        // Undo with nothing marked leaves the index at 0.
        composeRule.onNodeWithContentDescription("Undo deletion").performClick()
        assertEquals(0, uiState.currentPhotoIndex)
        composeRule.waitForPhoto(activity) { swipeLeft() }
        swipeRight()
        // Undo reverts only the last marking, the KEEP on index 1, and shows that photo again; the
        // DELETE on index 0 stays.
        composeRule.onNodeWithContentDescription("Undo deletion").performClick()
        assertEquals(listOf(PhotoStatus.DELETE, PhotoStatus.UNSET, PhotoStatus.UNSET), statuses())
        assertEquals(1, uiState.currentPhotoIndex)
    }

    @Test
    fun endOfAStackLeadsToTheNextAndNoPhotosToCongratulations() {
        launch(2)
        composeRule.waitForPhoto(activity) { swipeRight() }
        swipeRight()
        // At the end of a stack the info button leaves showInfo false.
        composeRule.onNodeWithContentDescription("Show more image information").performClick()
        assertEquals(false, uiState.showInfo)
        // Both photos have been swiped, so the next stack is empty and the congratulation text
        // shows once loading ends; Scan again loads both photos once more.
        composeRule.onNodeWithText("Review fewer").performClick()
        waitFor { uiState.photos.isEmpty() && !uiState.isLoading }
        composeRule.onNodeWithText("You have swiped on all of your photos, congrats! :D \uD83C\uDF89").assertExists()
        composeRule.waitForPhoto(activity) { composeRule.onNodeWithText("Scan again").performClick() }
        assertEquals(2, uiState.photos.size)
    }
}
