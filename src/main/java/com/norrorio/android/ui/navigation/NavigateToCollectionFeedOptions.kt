/*
 * Nav options lambda that pops up to the collection feed route and removes it through
 * NavigateToCollectionFeedPopUpTo.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object NavigateToCollectionFeedOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo("collection_feed_route", NavigateToCollectionFeedPopUpTo)
    }
}
