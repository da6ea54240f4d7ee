/*
 * Creates and remembers one NorrorioAppState per navigation controller, and declares the
 * composition local that composables read it from. Reading that local without an enclosing
 * provider throws.
 */
@file:JvmName("NorrorioAppStateKt")

package com.norrorio.android.ui.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController
import com.norrorio.android.ui.navigation.fullscreenDialog.rememberNorrorioNavController

/**
 * Remembers and creates an instance of [NorrorioAppState]
 */
@Composable
fun rememberNorrorioAppState(
    controller: NavHostController = rememberNorrorioNavController()
): NorrorioAppState {
    // Keyed on controller, so recompositions reuse the state and a new controller gets a new one.
    return remember(controller) {
        NorrorioAppState(controller)
    }
}

/**
 * Static composition local, state hoisting.
 */
val LocalAppState = staticCompositionLocalOf<NorrorioAppState> {
    error("CompositionLocal AppState not present")
}
