/*
 * Tests deleting photos in MainActivity. Left swipes mark photos, and the delete button opens a
 * review dialog. A confirmed request removes the files and adds their sizes to the statistics.
 * Each test launches the app over JPEGs made in a temporary folder, then checks MainViewModel's
 * state, the requests media received and the texts on screen.
 */
package com.example.photoswooper

import android.text.format.Formatter
import android.view.HapticFeedbackConstants
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.example.photoswooper.data.models.PhotoStatus
import com.example.photoswooper.stubs.composeView
import com.example.photoswooper.stubs.waitForPhoto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DeleteTest : AppTest() {
    private fun unmarkButtons() = composeRule.onAllNodesWithContentDescription("Cancel deletion of this photo")

    /**
     * Titles of the marked photos, in stack order.
     */
    private fun marked() = uiState.photos.filter { it.status == PhotoStatus.DELETE }.map { it.title }

    @Test
    fun reviewUnmarkBackThenDeleteRecordsTheSpaceSaved() {
        launch(4)
        // The stack is newest first, so three left swipes mark photos 4, 3 and 2, each swipe
        // waiting for the next photo to load.
        repeat(3) { composeRule.waitForPhoto(activity) { swipeLeft() } }
        composeRule.onNodeWithText("Delete 3 photos").performClick()
        assertEquals(3, unmarkButtons().fetchSemanticsNodes().size)
        unmarkButtons()[0].performClick()
        assertEquals(2, unmarkButtons().fetchSemanticsNodes().size)
        // The assertions after Back show that it clears every mark, not only the one unmarked in
        // the dialog, and closes the dialog.
        composeRule.onNodeWithText("Back").performClick()
        assertEquals(emptyList<String>(), marked())
        composeRule.onNodeWithText("Delete these photos?").assertDoesNotExist()

        composeRule.waitForPhoto(activity) { swipeLeft() }
        swipeLeft()
        // Two more swipes mark photo4 and photo1, leaving photos 3 and 2 unmarked.
        assertEquals(listOf("photo4.jpg", "photo1.jpg"), marked())
        composeRule.onNodeWithText("Delete 2 photos").performClick()
        composeRule.onNodeWithText("Delete").performClick()
        // The deletion is sent as an IntentSender request, so the test waits until the activity
        // has started one.
        waitFor { shadowOf(activity).lastIntentSenderRequest != null }
        assertTrue(media.trashRequested)
        // Ids match the N of photoN and follow stack order.
        assertEquals(listOf(4L, 1L), media.requestedIds)
        media.confirm(activity)
        composeRule.waitForIdle()
        assertEquals(listOf("photo3.jpg", "photo2.jpg"), uiState.photos.map { it.title })
        assertTrue(media.isTrashed(4) && media.isTrashed(1))
        // The saved space is the byte length of the two files, formatted with Formatter, and must
        // match the shown text whatever size the JPEGs compress to.
        val saved = Formatter.formatShortFileSize(app, photo(4).length() + photo(1).length())
        composeRule.onNodeWithText(" week: $saved").assertExists()
        composeRule.onNodeWithText("Photos deleted: 2").assertExists()
        composeRule.onNodeWithText("Space saved: $saved").assertExists()

        // Clicking the period text switches it from week to month; the total stays the same
        // because both deletions fall in both periods.
        composeRule.onNodeWithText(" week: $saved").performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithText(" month: $saved").assertExists()
    }

    @Test
    fun disabledReviewDeletesAtOnceAndPermanentlyDeleteRemovesTheFiles() {
        // With permanent deletion on, the request is not a trash request and the file is gone once
        // confirmed.
        settings { it[booleanPreferencesKey("permanently_delete")] = true }
        launch(3)
        composeRule.waitForPhoto(activity) { swipeLeft() }
        composeRule.onNodeWithText("Delete 1 photos").performClick()
        // This must be the only toggleable node on screen; clicking it stores
        // review_dialog_enabled as false.
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("Delete").performClick()
        waitFor { shadowOf(activity).lastIntentSenderRequest != null }
        assertFalse(media.trashRequested)
        media.confirm(activity)
        composeRule.waitForIdle()
        assertFalse(photo(3).exists())
        assertEquals(false, runBlocking { app.dataStore.data.first()[booleanPreferencesKey("review_dialog_enabled")] })

        swipeLeft()
        // With the review off, the delete button sends the request for photo2 at once, without a
        // dialog.
        composeRule.onNodeWithText("Delete 1 photos").performClick()
        composeRule.onNodeWithText("Delete these photos?").assertDoesNotExist()
        waitFor { media.requestedIds == listOf(2L) }
    }

    @Test
    fun withNothingMarkedTheDeleteButtonOnlyBuzzes() {
        launch(2)
        // With nothing marked, the press only gives REJECT haptic feedback and starts no request.
        composeRule.onNodeWithText("Delete 0 photos").performClick()
        composeRule.onNodeWithText("Delete these photos?").assertDoesNotExist()
        assertEquals(HapticFeedbackConstants.REJECT, shadowOf(composeView(activity)).lastHapticFeedbackPerformed())
        assertEquals(null, shadowOf(activity).lastIntentSenderRequest)
    }
}
