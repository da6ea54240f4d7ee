package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class UpgradeNavigateUp(private val receiver: Any?) : () -> Unit {
    /**
     * The Boolean result of navigateUp is ignored; callers never learn whether the stack changed.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
