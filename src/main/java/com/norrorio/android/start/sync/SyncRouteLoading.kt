package com.norrorio.android.start.sync

import androidx.compose.runtime.Composable
import com.norrorio.android.common.LoadingScreen

/**
 * Loading screen for the sync screen
 */
@Composable
internal fun syncRoute_Loading() {
    // The sync route shows the shared loading screen with no extra content.
    LoadingScreen()
}
