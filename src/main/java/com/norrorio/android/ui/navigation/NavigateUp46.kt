package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.AdaptedFunctionReference

internal class NavigateUp46(receiver: Any?) : AdaptedFunctionReference(
    0,
    receiver,
    NavHostController::class.java,
    "navigateUp",
    "navigateUp()Z",
    8
), () -> Unit {
    /**
     * navigateUp returns a Boolean that is discarded, so a failed up navigation is silent.
     */
    override fun invoke() {
        (receiver as androidx.navigation.NavHostController).navigateUp()
    }
}
