package com.example.photoswooper

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.photoswooper.data.DeletedPhotosDatabase
import com.example.photoswooper.stubs.FolderMediaProvider
import com.example.photoswooper.stubs.waitForPhoto
import com.example.photoswooper.ui.viewmodels.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** MainActivity over the media stand-in, serving photos that a test makes. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    val app: Application = ApplicationProvider.getApplicationContext()
    lateinit var media: FolderMediaProvider
    lateinit var scenario: ActivityScenario<MainActivity>
    lateinit var activity: MainActivity
    val mainViewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]
    val uiState get() = mainViewModel.uiState.value

    @Before
    fun clearSettings() = settings { it.clear() }

    /**
     * The view models come from lifecycle's one static factory, which keeps the first test's
     * Application and so its stats.db: each test starts with no deletions recorded there.
     */
    @Before
    fun clearDeletions() {
        val viewModelApp = ViewModelProvider.AndroidViewModelFactory.getInstance(app)
            .create(AndroidViewModel::class.java).getApplication<Application>()
        DeletedPhotosDatabase(viewModelApp).use { it.writableDatabase.delete("deleted_photos", null, null) }
    }

    fun settings(change: (MutablePreferences) -> Unit) {
        runBlocking { app.dataStore.edit(change) }
    }

    /** photoN.jpg, N × 1000 s after the epoch: photo1 the oldest, each wider than the one before */
    fun photo(n: Int): File = File(folder.root, "photo$n.jpg")

    /**
     * Makes [count] photos and launches the app; with [granted] the permission is already given and
     * the first photo loaded.
     */
    fun launch(count: Int, granted: Boolean = true) {
        for (n in 1..count) {
            photo(n).outputStream().use {
                Bitmap.createBitmap(40 + n, 30, Bitmap.Config.ARGB_8888)
                    .apply { eraseColor(Color.rgb(40 * n % 256, 80, 160)) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            photo(n).setLastModified(n * 1_000_000L)
        }
        media = FolderMediaProvider.serve(folder.root)
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { activity = it }
        if (granted) composeRule.waitForPhoto(activity)
    }

    /** Runs the main looper until [condition] holds, for work that comes back from other threads. */
    fun waitFor(condition: () -> Boolean) = composeRule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Swipes the current photo by [fraction] of the screen's width, left when negative. */
    fun swipePhoto(fraction: Float) {
        composeRule.onRoot().performTouchInput {
            val y = height * 0.3f
            swipe(Offset(centerX, y), Offset(centerX + width * fraction, y), durationMillis = 200)
        }
        composeRule.waitForIdle()
    }

    fun swipeLeft() = swipePhoto(-0.45f)
    fun swipeRight() = swipePhoto(0.45f)
}
