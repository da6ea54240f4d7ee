/*
 * Sets the stored upload switch in a mutable preferences object, replacing any earlier value.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveEnableUpload(enable: Boolean) {
    set(DataStoreKeys.ENABLE_UPLOAD, enable)
}
