/*
 * Callback that takes a member id and opens that member's avatar screen through the held
 * NavHostController.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.profile.detail.navigateToAvatar

internal class NavigateToAvatar(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(memberId: String) {
        navController.navigateToAvatar(memberId)
    }
}
