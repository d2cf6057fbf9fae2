/*
 * Tests the settings tab. Each switch must be stored, change the theme and survive a new activity.
 * The photos-per-stack field must refuse text and set the size of the next stack. Style checks
 * read the TextStyle from a text node's layout, and stored values are read straight from the app's
 * DataStore.
 */
package com.example.photoswooper

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import com.example.photoswooper.stubs.waitForPhoto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SettingsTest : AppTest() {
    /**
     * One snapshot of every stored preference.
     */
    private fun stored() = runBlocking { app.dataStore.data.first() }

    private fun openSettings() = composeRule.onNodeWithText("Settings").performClick()

    /** The style the text [text] is drawn in */
    private fun style(text: String): TextStyle {
        val results = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action adds the layout to results; its input style gives the
        // color and font family the text is drawn with.
        composeRule.onNodeWithText(text, useUnmergedTree = true)
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(results) }
        return results.first().layoutInput.style
    }

    @Test
    fun switchesAreStoredTakeEffectAndSurviveANewActivity() {
        launch(1)
        openSettings()
        val before = style("Settings")
        val switches = composeRule.onAllNodes(isToggleable())
        assertEquals(4, switches.fetchSemanticsNodes().size)
        // The switches are clicked in screen order, and the test then waits for all four keys
        // together, so it does not rely on which switch holds which key.
        for (i in 0 until 4) switches[i].performClick()
        val keys = listOf("dynamic_theme", "permanently_delete", "reduce_animations", "system_font")
        waitFor { keys.all { stored()[booleanPreferencesKey(it)] == true } }
        // The theme gets the stored values through its own collector, a moment later
        waitFor { style("Settings").let { it.color != before.color && it.fontFamily != before.fontFamily } }
        val after = style("Settings")
        assertNotEquals(before.color, after.color)
        assertNotEquals(before.fontFamily, after.fontFamily)
        // recreate makes a new activity, so activity is reassigned for mainViewModel; the switches
        // must read back as on from the store.
        scenario.recreate()
        scenario.onActivity { activity = it }
        composeRule.waitForIdle()
        for (i in 0 until 4) composeRule.onAllNodes(isToggleable())[i].assertIsOn()
        assertEquals(1, uiState.photos.size)
    }

    @Test
    fun photosPerStackRejectsTextAndSetsTheSizeOfTheNextStack() {
        // With 5 stored before launch, the first stack takes 5 of the 25 photos.
        settings { it[intPreferencesKey("num_photos_per_stack")] = 5 }
        launch(25)
        assertEquals(5, uiState.photos.size)
        openSettings()
        // "abc" gives a toast and changes nothing stored, while "20" is stored.
        composeRule.onNode(hasSetTextAction()).performTextReplacement("abc")
        assertEquals("Not a number :(", ShadowToast.getTextOfLatestToast())
        composeRule.onNode(hasSetTextAction()).performTextReplacement("20")
        waitFor { stored()[intPreferencesKey("num_photos_per_stack")] == 20 }
        composeRule.onNodeWithText("Statistics").performClick()
        // Four swipes each wait for a photo and the fifth ends the stack. The 20 photos left match
        // the new size, so Review fewer loads a stack of 20.
        repeat(4) { composeRule.waitForPhoto(activity) { swipeRight() } }
        swipeRight()
        composeRule.onNodeWithText("Review fewer").performClick()
        waitFor { !uiState.isLoading }
        assertEquals(20, uiState.photos.size)
    }

    @Test
    fun reducedAnimationsShowATextWhileLoading() {
        settings { it[booleanPreferencesKey("reduce_animations")] = true }
        // With reduced animations and no permission the app stays loading, and the text Loading...
        // must appear.
        launch(1, granted = false)
        waitFor { composeRule.onAllNodesWithText("Loading...").fetchSemanticsNodes().isNotEmpty() }
    }
}
