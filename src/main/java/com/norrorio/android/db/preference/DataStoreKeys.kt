/*
 * Declares the typed Jetpack DataStore preference keys that the app reads and writes, each named
 * after its own constant.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Stored values are found by the name string, so renaming one leaves the old value behind, and the
 * key's type fixes the type read and written under it.
 */
object DataStoreKeys {
    val FIRST_TIME_RUNNING_ON_THIS_DEVICE = booleanPreferencesKey("FIRST_TIME_RUNNING_ON_THIS_DEVICE")
    val WEBSOCKET_OFFSET = longPreferencesKey("WEBSOCKET_OFFSET")
    val ENABLE_UPLOAD = booleanPreferencesKey("ENABLE_UPLOAD")
    val ALLOW_CELLULAR_UPLOAD = booleanPreferencesKey("ALLOW_CELLULAR_UPLOAD")
    val LAST_SCANNED_MEDIA_STORE_ID = longPreferencesKey("LAST_SCANNED_MEDIA_STORE_ID")
    val ALLOW_SHARE_ANONYMOUS_USAGE_DATA = booleanPreferencesKey("ALLOW_SHARE_ANONYMOUS_USAGE_DATA")
    val ASKED_FOR_SMS_VERIFICATION_IN_START = booleanPreferencesKey("ASKED_FOR_SMS_VERIFICATION_IN_START")
    /**
     * This is a long key, unlike the boolean ASK_FOR_NOTIFICATION_PERMISSION.
     */
    val ASK_FOR_UPGRADE_ACCOUNT = longPreferencesKey("ASK_FOR_UPGRADE_ACCOUNT")
    val ASK_FOR_NOTIFICATION_PERMISSION = booleanPreferencesKey("ASK_FOR_NOTIFICATION_PERMISSION")
    val COMMUNICATED_LANGUAGE = stringPreferencesKey("COMMUNICATED_LANGUAGE")
    val UPGRADE_DIALOG_TYPE = intPreferencesKey("UPGRADE_DIALOG_TYPE")
    /**
     * The three LAST_SET_FILTER keys store a time as a long, a sort as an int and a private-only
     * flag as a boolean.
     */
    val LAST_SET_FILTER_TIME = longPreferencesKey("LAST_SET_FILTER_TIME")
    val LAST_SET_FILTER_SORT = intPreferencesKey("LAST_SET_FILTER_SORT")
    val LAST_SET_FILTER_PRIVATE_ONLY = booleanPreferencesKey("LAST_SET_FILTER_PRIVATE_ONLY")

    val CURRENT_SCREEN_TYPE = stringPreferencesKey("CURRENT_SCREEN_TYPE")
    val DELAYED_DEEP_LINK = stringPreferencesKey("DELAYED_DEEP_LINK")
    val SCAN_COMPLETED = booleanPreferencesKey("SCAN_COMPLETED")
}
