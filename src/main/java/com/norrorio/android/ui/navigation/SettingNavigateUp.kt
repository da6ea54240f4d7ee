package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class SettingNavigateUp(private val receiver: Any?) : () -> Unit {
    /**
     * Any navigateUp outcome is discarded, so this callback reports neither success nor failure to
     * callers.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
