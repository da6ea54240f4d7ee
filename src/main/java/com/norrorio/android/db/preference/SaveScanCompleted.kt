/*
 * Sets the scan-completed flag in a mutable preferences object.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveScanCompleted(scanned: Boolean) {
    set(DataStoreKeys.SCAN_COMPLETED, scanned)
}
