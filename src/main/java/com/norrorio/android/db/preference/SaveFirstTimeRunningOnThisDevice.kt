/*
 * Stores the first-run flag; once it is written, the first-run flow stops falling back to true.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveFirstTimeRunningOnThisDevice(isFirstTime: Boolean) {
    set(DataStoreKeys.FIRST_TIME_RUNNING_ON_THIS_DEVICE, isFirstTime)
}
