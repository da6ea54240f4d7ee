package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.AdaptedFunctionReference

internal class NavigateUp5(receiver: Any?) : AdaptedFunctionReference(
    0,
    receiver,
    NavHostController::class.java,
    "navigateUp",
    "navigateUp()Z",
    8
), () -> Unit {
    /**
     * The Boolean returned by navigateUp is discarded; callers get no signal if nothing was
     * popped.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
