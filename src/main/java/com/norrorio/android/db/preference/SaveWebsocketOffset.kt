/*
 * Stores the websocket offset as a Long, replacing the previous one.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveWebsocketOffset(offset: Long) {
    set(DataStoreKeys.WEBSOCKET_OFFSET, offset)
}
