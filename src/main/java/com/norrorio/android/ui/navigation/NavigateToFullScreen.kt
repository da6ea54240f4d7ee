/*
 * Callback that takes an index and opens the full-screen view for that index through the held
 * NavHostController.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.fullscreen.navigateToFullScreen

internal class NavigateToFullScreen(
    private val navController: NavHostController
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        navController.navigateToFullScreen(index)
    }
}
