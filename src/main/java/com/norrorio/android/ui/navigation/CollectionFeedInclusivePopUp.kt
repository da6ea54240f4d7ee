/*
 * Configures a navigation to pop the back stack back to the collection feed route.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object CollectionFeedInclusivePopUp : (NavOptionsBuilder) -> Unit {

    override fun invoke(builder: NavOptionsBuilder) {
        // Inclusive pop, so the feed entry itself is removed as well.
        builder.popUpTo(
            "collection_feed_route",
            InclusivePopUpTo
        )
    }
}
