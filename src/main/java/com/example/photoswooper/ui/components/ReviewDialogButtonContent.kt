/*
 * Supplies content slots for a review dialog's buttons: an icon for unmarking a photo and two text
 * labels. The labels take a RowScope receiver, the type Material 3 buttons expect for their
 * content, while the icon is a plain slot. Label text comes from string resources, while the
 * icon's description is a fixed string.
 */
package com.example.photoswooper.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.example.photoswooper.R

internal object ReviewDialogButtonContent {
    val unmarkIcon: @Composable (() -> Unit) =
        @Composable {
            // Tint is set to onSurface explicitly, overriding the content colour the enclosing
            // component would otherwise supply.
            Icon(
                painter = painterResource(id = R.drawable.x),
                contentDescription = "Cancel deletion of this photo",
                modifier = Modifier.padding(dimensionResource(id = R.dimen.padding_xsmall)),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    val backLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text(
                text = stringResource(id = R.string.cancel_delete),
                color = MaterialTheme.colorScheme.secondary
            )
        }
    val deleteLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text(
                text = stringResource(id = R.string.confirm),
                color = MaterialTheme.colorScheme.primary
            )
        }
}
