package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.AdaptedFunctionReference

internal class NavigateUp47(receiver: Any?) : AdaptedFunctionReference(
    0,
    receiver,
    NavHostController::class.java,
    "navigateUp",
    "navigateUp()Z",
    8
), () -> Unit {
    /**
     * The Boolean result of navigateUp is ignored; callers never learn whether the stack changed.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
