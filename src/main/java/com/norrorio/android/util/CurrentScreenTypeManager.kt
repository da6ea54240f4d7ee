/*
 * Stores the current screen as a ScreenType name and returns its route; unknown stored names read
 * as FEED, and unknown routes aren't saved.
 */
package com.norrorio.android.util

import com.norrorio.android.db.preference.DataStoreManager
import kotlinx.coroutines.flow.first

suspend fun DataStoreManager.getCurrentScreenRoute(): String =
    currentScreenType.first().let { ScreenType.values().find { type -> type.name == it } ?: ScreenType.FEED }.route

suspend fun DataStoreManager.saveCurrentScreenRoute(route: String) {
    ScreenType.from(route)?.let { saveCurrentScreenType(it.name) }
}
