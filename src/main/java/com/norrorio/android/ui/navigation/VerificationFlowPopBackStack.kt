/*
 * Callback that pops the back stack either to a given route or by one entry.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

internal class VerificationFlowPopBackStack(private val navController: NavHostController) : Lambda<Unit>(2),
    (String?, Boolean?) -> Unit {
    override fun invoke(route: String?, inclusive: Boolean?) {
        // Without a target route, just pop the top entry.
        if (route != null && inclusive != null) {
            navController.popBackStack(route, inclusive)
        } else {
            navController.popBackStack()
        }
    }
}
