/*
 * Five-argument callback that sends an event id, collection type, optional sort type, highlight
 * description and background color to the details destination.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.inbox.event.navigateToDetails
import com.norrorio.shared.collection.CollectionSortType

internal class NavigateToDetails(
    private val navController: NavHostController
) : (String, String, CollectionSortType?, String?, String?) -> Unit {
    /**
     * The three nullable values are passed on unchanged in the same order, and navigateToDetails
     * decides what null means.
     */
    override fun invoke(
        eventId: String,
        collectionType: String,
        sortType: CollectionSortType?,
        highlightDescription: String?,
        sharedCollectionBgColor: String?
    ) = navController.navigateToDetails(
        eventId,
        collectionType,
        sortType,
        highlightDescription,
        sharedCollectionBgColor
    )
}
