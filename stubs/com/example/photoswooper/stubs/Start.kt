/*
 * STAND-IN for the phone: starts the app under Robolectric. MainActivity runs over the media
 * stand-in serving the folder of images given as -Dphotos, the user grants the photo permission,
 * and once the first photo is shown the screen is drawn to target/screen.png and its texts printed.
 */
package com.example.photoswooper.stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.photoswooper.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

fun main() {
    val result = JUnitCore.runClasses(StartApp::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** The view that the app's composables run in, whose haptic ticks tell when a photo has loaded */
fun composeView(activity: Activity): View =
    (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)

/**
 * Waits until a photo has loaded: the swipeable image ticks on each successful load. With
 * [action], the step that brings the photo, the last haptic is cleared before it runs.
 */
fun ComposeTestRule.waitForPhoto(activity: Activity, action: (() -> Unit)? = null) {
    if (action != null) {
        composeView(activity).performHapticFeedback(HapticFeedbackConstants.NO_HAPTICS)
        action()
    }
    waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(composeView(activity)).lastHapticFeedbackPerformed() == HapticFeedbackConstants.CLOCK_TICK
    }
}

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        val folder = File(System.getProperty("photos") ?: "photos")
        require(folder.isDirectory) { "no folder of photos at ${folder.absolutePath}: give one with -Dphotos=FOLDER" }
        FolderMediaProvider.serve(folder)
        lateinit var activity: MainActivity
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        composeRule.waitForPhoto(activity) { PermissionPrompt.answer(activity, grant = true) }
        composeRule.waitForIdle()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to ${png.absolutePath}")
        println("Texts on screen:")
        composeRule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println("  ${it.text}") }
    }
}
