/*
 * Callback that pops entries until the profile details route is on top.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

internal class PopBackStackToProfileDetails(private val navController: NavHostController) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // The route pattern must match the registered template exactly, and inclusive false keeps
        // that entry.
        navController.popBackStack(
            route = "profile_details_route?userId={userId}",
            inclusive = false
        )
    }
}
