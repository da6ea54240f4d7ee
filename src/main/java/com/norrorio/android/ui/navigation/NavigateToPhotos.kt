package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.photos.navigateToPhotos

/**
 * Zero-argument callback that opens photos with onlyGoTo always fixed to true, so callers cannot
 * pass another value.
 */
internal class NavigateToPhotos(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navController.navigateToPhotos(onlyGoTo = true)
}
