/*
 * Callback that opens direct share in one of two ways: from a list of ids, or from string
 * references with matching media store ids.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.navigateToDirectShare

internal class NavigateToDirectShare(
    private val navController: NavHostController
) : (List<String>) -> Unit, (Array<String>, LongArray) -> Unit {
    override fun invoke(ids: List<String>) =
        navController.navigateToDirectShare(ids)

    /**
     * Both arrays are copied into lists so the list-based navigateToDirectShare overload can take
     * them.
     */
    override fun invoke(references: Array<String>, mediaStoreIds: LongArray) {
        navController.navigateToDirectShare(references.toList(), mediaStoreIds.toList())
    }
}
