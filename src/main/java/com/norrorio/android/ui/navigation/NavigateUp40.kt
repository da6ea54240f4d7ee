package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.AdaptedFunctionReference

internal class NavigateUp40(receiver: Any?) : AdaptedFunctionReference(
    0,
    receiver,
    NavHostController::class.java,
    "navigateUp",
    "navigateUp()Z",
    8
), () -> Unit {
    /**
     * The Boolean from navigateUp is dropped, so callers cannot tell whether anything was popped.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
