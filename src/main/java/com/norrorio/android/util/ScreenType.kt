package com.norrorio.android.util

/**
 * Screens keyed by route string; from returns the matching screen, or null for an unknown route.
 */
enum class ScreenType(val route: String) {
    FEED("collection_feed_route"),
    TIMELINE("photos_route"),
    PROFILE("profile_route");

    companion object {
        private val map = values().associateBy(ScreenType::route)
        fun from(route: String) = map[route]
    }
}
