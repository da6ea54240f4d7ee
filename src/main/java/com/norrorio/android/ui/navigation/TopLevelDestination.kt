/*
 * Lists three top-level tabs, each with selected and unselected icons and a route string, and
 * looks a tab up by its route.
 */
package com.norrorio.android.ui.navigation

import androidx.annotation.DrawableRes
import com.norrorio.android.R

enum class TopLevelDestination(
    @DrawableRes val icon: Int,
    @DrawableRes val iconUnselected: Int,
    val route: String,
) {
    Feed(
        icon = R.drawable.ic_home_selected,
        iconUnselected = R.drawable.ic_home_unselected,
        route = "collection_feed_route",
    ),
    Photos(
        icon = R.drawable.ic_photos_selected,
        iconUnselected = R.drawable.ic_photos_unselected,
        route = "photos_route",
    ),
    Profile(
        icon = R.drawable.ic_profile_selected,
        iconUnselected = R.drawable.ic_profile_unselected,
        route = "profile_route",
    );

    companion object {
        /**
         * Built once from all three entries keyed by route, and the routes differ, so no entry
         * overwrites another.
         */
        private val map = values().associateBy { it.route }
        /**
         * Returns null for any other route, e.g. "create_event_route" gives null.
         */
        fun fromRoute(route: String): TopLevelDestination? = map[route]
    }
}
