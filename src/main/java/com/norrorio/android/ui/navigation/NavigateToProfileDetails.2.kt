package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.profile.detail.navigateToProfileDetails

internal class NavigateToProfileDetails(
    private val navController: NavHostController
) : (id: String) -> Unit {
    /**
     * id is forwarded unchecked to the profile details destination.
     */
    override fun invoke(id: String) {
        navController.navigateToProfileDetails(id)
    }
}
