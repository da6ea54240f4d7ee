package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.AdaptedFunctionReference

internal class PopBackStack56(receiver: Any?) : AdaptedFunctionReference(
    0,
    receiver,
    NavHostController::class.java,
    "popBackStack",
    "popBackStack()Z",
    8
), () -> Unit {
    /**
     * Pops only the top entry; the Boolean saying whether anything was popped is discarded.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).popBackStack()
    }
}
