/*
 * Builds the app's Material theme from two switch settings read through DataStore. dynamic_theme
 * picks wallpaper colours on Android 12 and later, and system_font swaps the Baloo type scale for
 * the default one. Each setting is collected as Compose state, so flipping it on the settings page
 * recomposes everything under the theme. Until a stored value arrives, both read their defaults,
 * off, so the first frame uses the fixed colour scheme with Baloo.
 */
package com.example.photoswooper.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.example.photoswooper.R
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.dataStore
import com.example.photoswooper.utils.DataStoreInterface

/**
 * Built once at file level and shared by every style below.
 */
private val baloo = FontFamily(Font(R.font.baloo))

/** Material 3's type scale in Baloo */
private val balooTypography = Typography().run {
    // Each of the fifteen styles keeps Material's default size, weight and spacing and swaps only
    // the font family, so Baloo changes the look but not the layout metrics of the default scale.
    Typography(
        displayLarge = displayLarge.copy(fontFamily = baloo),
        displayMedium = displayMedium.copy(fontFamily = baloo),
        displaySmall = displaySmall.copy(fontFamily = baloo),
        headlineLarge = headlineLarge.copy(fontFamily = baloo),
        headlineMedium = headlineMedium.copy(fontFamily = baloo),
        headlineSmall = headlineSmall.copy(fontFamily = baloo),
        titleLarge = titleLarge.copy(fontFamily = baloo),
        titleMedium = titleMedium.copy(fontFamily = baloo),
        titleSmall = titleSmall.copy(fontFamily = baloo),
        bodyLarge = bodyLarge.copy(fontFamily = baloo),
        bodyMedium = bodyMedium.copy(fontFamily = baloo),
        bodySmall = bodySmall.copy(fontFamily = baloo),
        labelLarge = labelLarge.copy(fontFamily = baloo),
        labelMedium = labelMedium.copy(fontFamily = baloo),
        labelSmall = labelSmall.copy(fontFamily = baloo),
    )
}

/**
 * The app's theme: wallpaper colours when dynamic_theme is on (Android 12+), and Baloo unless
 * system_font is on.
 */
@Composable
fun PhotoSwooperTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Wraps the single DataStore declared on Context, the same one the settings page writes.
    val dataStore = DataStoreInterface(context.dataStore)
    val dynamicTheme by dataStore.getBooleanSettingValue(BooleanPreference.dynamic_theme.toString())
        .collectAsState(BooleanPreference.dynamic_theme.default)
    val systemFont by dataStore.getBooleanSettingValue(BooleanPreference.system_font.toString())
        .collectAsState(BooleanPreference.system_font.default)
    val darkTheme = isSystemInDarkTheme()
    val colorScheme = when {
        // The version check guards the dynamic scheme calls, which exist only from Android 12 (S);
        // with dynamic_theme on below that, the fixed schemes apply instead.
        dynamicTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        // Follows the system's dark mode, so the fixed dark scheme applies whenever the device is
        // dark and dynamic colours are off or unavailable.
        darkTheme -> darkColorScheme()
        else -> lightColorScheme()
    }
    // With system_font on, a fresh Typography() gives Material's default scale in the platform
    // font.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = if (systemFont) Typography() else balooTypography,
        content = content
    )
}
