/*
 * Stores the last scanned MediaStore id as a Long, replacing any earlier value under that key.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveLastScannedMediaStoreId(mediaStoreId: Long) {
    set(DataStoreKeys.LAST_SCANNED_MEDIA_STORE_ID, mediaStoreId)
}
