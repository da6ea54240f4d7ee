/*
 * Callback that takes a list of media store IDs and opens the direct share screen with them.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.navigateToDirectShare
import kotlin.jvm.internal.Lambda

internal class NavigateToDirectShareWithMediaStoreIds(private val navController: NavHostController) : Lambda<Unit>(
    1
), (List<Long>) -> Unit {
    override fun invoke(mediaStoreIds: List<Long>) {
        // Long IDs go to identifiers, and an empty list is passed through unchanged.
        navController.navigateToDirectShare(identifiers = mediaStoreIds)
    }
}
