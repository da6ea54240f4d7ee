package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.navigateToDirectShare

internal class NavigateToDirectShare(
    private val navController: NavHostController
) : (Array<String>, LongArray) -> Unit {
    /**
     * toList copies both arrays, so later changes by the caller cannot reach navigation.
     */
    override fun invoke(references: Array<String>, mediaStoreIds: LongArray) {
        navController.navigateToDirectShare(references.toList(), mediaStoreIds.toList())
    }
}
