/*
 * Offers a single share icon as a composable lambda value, drawn from a drawable resource with
 * small padding, so callers can pass it directly as icon content without wrapping it.
 */
package com.example.photoswooper.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.example.photoswooper.R

internal object InfoRowIcons {
    val shareIcon: @Composable (() -> Unit) =
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.share_network),
                contentDescription = "Share photo",
                modifier = Modifier.padding(dimensionResource(id = R.dimen.padding_small))
            )
        }
}
