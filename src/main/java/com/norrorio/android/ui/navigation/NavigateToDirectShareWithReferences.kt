package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.navigateToDirectShare
import kotlin.jvm.internal.Lambda

internal class NavigateToDirectShareWithReferences(
    private val navController: NavHostController
) : Lambda<Unit>(1), (List<String>) -> Unit {
    override fun invoke(references: List<String>) {
        // String lists go to contactsIds; NavigateToDirectShareWithMediaStoreIds passes Long lists as
        // identifiers instead.
        navController.navigateToDirectShare(contactsIds = references)
    }
}
