/*
 * Tests the sheet below the photo and its tabs. The info button shows and hides the current
 * photo's name and details, and the chip chooses what those details show. It also covers sharing
 * through a chooser, the sort order of the next stack and switching between the statistics and
 * settings tabs. Expected texts come from AppTest's photos: photoN is 40 + N pixels wide and 30
 * high.
 */
package com.example.photoswooper

import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.intPreferencesKey
import com.example.photoswooper.stubs.waitForPhoto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SheetTest : AppTest() {
    private fun info() = composeRule.onNodeWithContentDescription("Show more image information")

    @Test
    fun infoButtonShowsTheNameAndDetailsOfThePhotoThenHidesThem() {
        launch(3)
        info().performClick()
        composeRule.onNodeWithText("photo3.jpg").assertExists()
        // The first photo is photo3, 40 + 3 = 43 pixels wide and 30 high.
        composeRule.onNodeWithText("43×30", substring = true).assertExists()
        info().performClick()
        // Waiting for idle lets the hiding finish before the check.
        composeRule.waitForIdle()
        composeRule.onNodeWithText("photo3.jpg").assertDoesNotExist()
    }

    @Test
    fun infoDisplayChipChoosesWhatTheDetailsShow() {
        launch(3)
        info().performClick()
        // Switching the chip from All to Size shows only the file size, formatted as Formatter
        // does, and no dimensions.
        composeRule.onNodeWithText("All").performClick()
        composeRule.onNodeWithText("Size").performClick()
        composeRule.onNodeWithText(Formatter.formatShortFileSize(app, photo(3).length())).assertExists()
        composeRule.onNodeWithText("43×30", substring = true).assertDoesNotExist()
    }

    @Test
    fun shareSendsThePhotoUriThroughAChooser() {
        launch(3)
        info().performClick()
        composeRule.onNodeWithContentDescription("Share photo").performClick()
        // Share starts an ACTION_CHOOSER that wraps an ACTION_SEND carrying the current photo's
        // uri as EXTRA_STREAM.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(uiState.photos[0].uri, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun sortOrderDecidesWhichPhotosTheNextStackTakes() {
        // With one photo per stack, newest first gives photo3; after the order changes to Oldest,
        // the next stack gives photo1.
        settings { it[intPreferencesKey("num_photos_per_stack")] = 1 }
        launch(3)
        assertEquals("photo3.jpg", uiState.photos.single().title)
        composeRule.onNodeWithText("Newest").performClick()
        composeRule.onNodeWithText("Oldest").performClick()
        composeRule.waitForPhoto(activity) {
            swipeRight()
            composeRule.onNodeWithText("Review fewer").performClick()
        }
        assertEquals("photo1.jpg", uiState.photos.single().title)
    }

    @Test
    fun tabsShowTheStatsAndTheSettings() {
        launch(3)
        composeRule.onNodeWithText("Photos left: 3").assertExists()
        composeRule.onNodeWithText("Settings").performClick()
        composeRule.onNodeWithText("Photos per stack").assertExists()
        composeRule.onNodeWithText("Photos left: 3").assertDoesNotExist()
        composeRule.onNodeWithText("Statistics").performClick()
        // clearDeletions empties the table before each test, so the count is 0.
        composeRule.onNodeWithText("Photos deleted: 0").assertExists()
    }
}
