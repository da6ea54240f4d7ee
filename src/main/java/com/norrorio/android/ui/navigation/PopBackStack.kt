package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStack(private val receiver: Any?) : () -> Unit {
    /**
     * Pops only the top entry; the Boolean saying whether anything was popped is discarded.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).popBackStack()
    }
}
