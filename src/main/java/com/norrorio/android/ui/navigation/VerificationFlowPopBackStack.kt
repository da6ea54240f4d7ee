package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

internal class VerificationFlowPopBackStack(private val navController: NavHostController) : Lambda<Unit>(2),
    (String?, Boolean?) -> Unit {
    /**
     * If either argument is null, both are ignored and only the top entry is popped.
     */
    override fun invoke(p1: String?, p2: Boolean?) {
        // Without a target route, just pop the top entry.
        if (p1 != null && p2 != null) {
            navController.popBackStack(p1, p2)
        } else {
            navController.popBackStack()
        }
    }
}
