/*
 * Maps a route string to an analytics screen name by its parsed path, falling back to the path,
 * then the raw route.
 */
package com.norrorio.android

import android.net.Uri

fun mapRouteToAnalyticsNames(route: String): String {
    val uri = Uri.parse(route)
    return when (uri.path) {
        "collection_feed_route" -> AnalyticsNames.HOME.value
        "sync_route" -> AnalyticsNames.SYNC.value
        "setting_route" -> AnalyticsNames.SETTINGS.value
        "photos_route" -> AnalyticsNames.PHOTOS.value
        else -> uri.path ?: route
    }
}
