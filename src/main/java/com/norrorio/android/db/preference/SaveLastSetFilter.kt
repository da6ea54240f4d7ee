/*
 * Saves the three filter settings (time, sort, private-only) together in one mutable preferences
 * object, each under its own key.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveLastSetFilter(time: Long, sort: Int, privateOnly: Boolean) {
    set(DataStoreKeys.LAST_SET_FILTER_TIME, time)
    set(DataStoreKeys.LAST_SET_FILTER_SORT, sort)
    set(DataStoreKeys.LAST_SET_FILTER_PRIVATE_ONLY, privateOnly)
}
