/*
 * Records whether the notification permission prompt has been asked, overwriting any earlier flag.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveNotificationPermissionAsked(asked: Boolean) {
    set(DataStoreKeys.ASK_FOR_NOTIFICATION_PERMISSION, asked)
}
