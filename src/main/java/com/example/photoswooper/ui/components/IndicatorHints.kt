/*
 * Provides two short text hints, one for keeping and one for deleting, as composable lambdas with
 * an AnimatedVisibilityScope receiver so they can be passed directly as the content of an
 * AnimatedVisibility block. Both share the same width cap, label style and centring; only the
 * wording and colour differ.
 */
package com.example.photoswooper.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal object IndicatorHints {
    val keepHint: @Composable (AnimatedVisibilityScope.() -> Unit) =
        @Composable {
            // Capping the width at 96dp wraps the sentence onto several centred lines instead of
            // one wide line.
            Text(
                "Release to keep this photo",
                modifier = Modifier
                    .widthIn(max = 96.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
                textAlign = TextAlign.Center,
            )
        }
    val deleteHint: @Composable (AnimatedVisibilityScope.() -> Unit) =
        @Composable {
            Text(
                "Release to delete this photo",
                modifier = Modifier
                    .widthIn(max = 96.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.labelMedium,
                textAlign = TextAlign.Center,
            )
        }
}
