/*
 * Stores the millisecond time of the last upgrade prompt under the ASK_FOR_UPGRADE_ACCOUNT key.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveLastTimeAskForUpgrade(lastTimeMillisecond: Long) {
    set(DataStoreKeys.ASK_FOR_UPGRADE_ACCOUNT, lastTimeMillisecond)
}
