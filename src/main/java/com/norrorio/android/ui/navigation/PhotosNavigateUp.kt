package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class PhotosNavigateUp(private val receiver: Any?) : () -> Unit {
    /**
     * The Boolean returned by navigateUp is discarded; callers get no signal if nothing was
     * popped.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
