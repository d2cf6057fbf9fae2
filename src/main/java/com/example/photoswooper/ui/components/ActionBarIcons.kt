/*
 * Supplies two icon slots as composable lambda values, so a caller can pass them straight to an
 * icon parameter without wrapping them. Each draws a drawable resource inside small padding, and
 * the resources are resolved only when the lambda runs during composition.
 */
package com.example.photoswooper.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.example.photoswooper.R

internal object ActionBarIcons {
    /**
     * Typed as a plain no-argument slot, so it fits icon parameters that expect no receiver scope.
     */
    val undoIcon: @Composable (() -> Unit) =
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.undo),
                contentDescription = "Undo deletion",
                modifier = Modifier.padding(dimensionResource(id = R.dimen.padding_small))
            )
        }
    val infoIcon: @Composable (() -> Unit) =
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.info),
                contentDescription = "Show more image information",
                modifier = Modifier.padding(dimensionResource(id = R.dimen.padding_small))
            )
        }
}
