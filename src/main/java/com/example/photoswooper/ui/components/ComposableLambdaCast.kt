package com.example.photoswooper.ui.components

import androidx.compose.runtime.internal.ComposableLambda

/**
 * Casts a ComposableLambda to the composable function type it stands for. An `as` to a function
 * type checks the arity, and ComposableLambda, which implements Function2 to Function21 at once,
 * passes that check only for arity 2: lambdas with a receiver need this cast instead.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> ComposableLambda.asComposable(): T = this as T
