package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.profile.detail.navigateToProfileDetails

/**
 * Callback that takes an id and opens the profile details destination for it through the held
 * NavController.
 */
internal class NavigateToProfileDetails(
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(id: String) = navController.navigateToProfileDetails(id)
}
