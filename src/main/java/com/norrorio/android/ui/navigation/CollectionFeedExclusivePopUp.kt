/*
 * Configures a navigation to pop the back stack back to the collection feed route.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object CollectionFeedExclusivePopUp : (NavOptionsBuilder) -> Unit {

    override fun invoke(builder: NavOptionsBuilder) {
        // Exclusive pop, so the feed entry itself stays on the stack.
        builder.popUpTo(
            "collection_feed_route",
            ExclusivePopUpTo
        )
    }
}
