package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class ProfileDetailsNavigateUp(private val receiver: Any?) : () -> Unit {
    /**
     * The Boolean from navigateUp is dropped, so callers cannot tell whether anything was popped.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
