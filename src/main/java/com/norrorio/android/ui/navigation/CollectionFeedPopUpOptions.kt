/*
 * Nav options lambda that pops the back stack up to and including the collection feed route.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object CollectionFeedPopUpOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo("collection_feed_route", PopUpToInclusive)
    }
}
