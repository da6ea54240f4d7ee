/*
 * Stores the upgrade dialog type as an Int, replacing the previous one.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveUpgradeDialogType(type: Int) {
    set(DataStoreKeys.UPGRADE_DIALOG_TYPE, type)
}
