package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.navigateToDirectShare

internal class NavigateToDirectShare(
    private val navController: NavHostController
) : (List<String>) -> Unit {
    /**
     * Passes the id list through unchanged, and an empty list is forwarded too.
     */
    override fun invoke(ids: List<String>) =
        navController.navigateToDirectShare(ids)
}
