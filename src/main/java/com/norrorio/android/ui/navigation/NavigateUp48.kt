package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.AdaptedFunctionReference

internal class NavigateUp48(receiver: Any?) : AdaptedFunctionReference(
    0,
    receiver,
    NavHostController::class.java,
    "navigateUp",
    "navigateUp()Z",
    8
), () -> Unit {
    /**
     * Any navigateUp outcome is discarded, so this callback reports neither success nor failure to
     * callers.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
