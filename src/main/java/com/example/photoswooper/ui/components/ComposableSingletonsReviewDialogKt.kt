package com.example.photoswooper.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.example.photoswooper.R

/**
 * None of these lambdas captures outer values, so one shared instance of each behaves the same as
 * a fresh one.
 */
internal object `ComposableSingletons$ReviewDialogKt` {
    val lambda_1: @Composable (() -> Unit) = composableLambdaInstance(
        -1409757910,
        false,
        @Composable {
            // Tint is set to onSurface explicitly instead of taking the surrounding content color.
            Icon(
                painter = painterResource(id = R.drawable.x),
                contentDescription = "Cancel deletion of this photo",
                modifier = Modifier.padding(dimensionResource(id = R.dimen.padding_xsmall)),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    ) as @Composable (() -> Unit)
    /**
     * The RowScope receiver lets this fill a content slot that lays its children out in a row.
     */
    // Receiver lambdas stand as they are: wrapped in composableLambdaInstance they fail at run
    // time, as ComposableLambda passes Kotlin's function-arity check only for arity 2.
    val lambda_2: @Composable (RowScope.() -> Unit) =
        @Composable fun RowScope.() {
            Text(
                text = stringResource(id = R.string.cancel_delete),
                color = MaterialTheme.colorScheme.secondary
            )
        }
    /**
     * Confirm is drawn in primary and cancel in secondary, so the two choices differ by color.
     */
    val lambda_3: @Composable (RowScope.() -> Unit) =
        @Composable fun RowScope.() {
            Text(
                text = stringResource(id = R.string.confirm),
                color = MaterialTheme.colorScheme.primary
            )
        }
}
