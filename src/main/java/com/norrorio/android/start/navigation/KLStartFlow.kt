package com.norrorio.android.start.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.norrorio.android.logging.Analytics
import com.norrorio.android.ui.app.NorrorioAppState
import com.norrorio.android.ui.app.LocalAppState
import com.norrorio.android.ui.app.rememberNorrorioAppState

/**
 * The main [Composable] responsible for providing the KLStartFlow's app state and setting UI content
 * @param state The application state used to manage app navigation
 * @param analytics Interface analytics is exposed to composables through
 * @see KLStartFlowNavHost
 */
@Composable
fun KLStartFlow(
    state: NorrorioAppState = rememberNorrorioAppState(),
    analytics: Analytics
) {
    // Insets padding is applied before fillMaxSize, so the surface fills only the area left inside
    // the status and navigation bars.
    Surface(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxSize()
    ) {
        // Descendants can read this same state through LocalAppState, alongside the explicit
        // parameter handed to the nav host.
        CompositionLocalProvider(LocalAppState provides state) {
            KLStartFlowNavHost(state, analytics = analytics)
        }
    }
}
