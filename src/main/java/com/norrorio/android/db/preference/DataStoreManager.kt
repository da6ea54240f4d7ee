/*
 * Wraps one Preferences DataStore, giving each stored setting a Flow that re-emits whenever the
 * store changes and a suspend save function that writes it. Reads turn raw preferences into typed
 * values and use a default when the key is absent: 0 for numbers, false for most plain booleans,
 * and null for strings. Three flags are built by passing dataStore.data to dedicated flow classes
 * instead of an inline map. Saves can run in any order, and the only shared state is the DataStore
 * itself.
 */
package com.norrorio.android.db.preference

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Every Flow here reads from the same injected store, so a save through any method reaches every
 * active collector of these Flows.
 */
class DataStoreManager(private val dataStore: DataStore<Preferences>) {

    /**
     * A flag never saved reads as true (a first run); enable upload reads as true and cellular
     * upload as false until saved.
     */
    fun getFirstTimeRunningOnThisDevice(): Flow<Boolean> = FirstTimeRunningFlow(dataStore.data)
    suspend fun saveFirstTimeRunningOnThisDevice(isFirstTime: Boolean) {
        // edit applies the block as one atomic transaction and suspends until the write finishes;
        // if the write fails, the exception reaches the caller and nothing is stored.
        dataStore.edit {
            it[DataStoreKeys.FIRST_TIME_RUNNING_ON_THIS_DEVICE] = isFirstTime
        }
    }

    /**
     * An absent key reads as 0L, so a fresh install starts from offset zero until
     * saveWebsocketOffset runs.
     */
    val websocketOffset: Flow<Long> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.WEBSOCKET_OFFSET] ?: 0L
    }
    suspend fun saveWebsocketOffset(offset: Long) {
        dataStore.edit {
            it[DataStoreKeys.WEBSOCKET_OFFSET] = offset
        }
    }

    fun isUploadEnabled(): Flow<Boolean> = EnableUploadFlow(dataStore.data)
    suspend fun saveEnableUpload(enable: Boolean) {
        dataStore.edit {
            it[DataStoreKeys.ENABLE_UPLOAD] = enable
        }
    }

    fun isCellularUploadAllowed(): Flow<Boolean> = AllowCellularUploadFlow(dataStore.data)
    suspend fun saveAllowCellularUpload(allow: Boolean) {
        dataStore.edit {
            it[DataStoreKeys.ALLOW_CELLULAR_UPLOAD] = allow
        }
    }

    /**
     * This reads 0L until the first save, so a new install reports no scanned id.
     */
    val lastScannedMediaStoreId: Flow<Long> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.LAST_SCANNED_MEDIA_STORE_ID] ?: 0L
    }

    suspend fun saveLastScannedMediaStoreId(mediaStoreId: Long) {
        dataStore.edit {
            it[DataStoreKeys.LAST_SCANNED_MEDIA_STORE_ID] = mediaStoreId
        }
    }

    /**
     * This defaults to false, so sharing stays off until a value is saved.
     */
    fun getAllowShareAnonymousUserUsage(): Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.ALLOW_SHARE_ANONYMOUS_USAGE_DATA] ?: false
    }

    suspend fun saveAllowShareAnonymousUserUsage(asked: Boolean) {
        dataStore.edit {
            it[DataStoreKeys.ALLOW_SHARE_ANONYMOUS_USAGE_DATA] = asked
        }
    }

    val askedForSmsVerificationInStart: Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.ASKED_FOR_SMS_VERIFICATION_IN_START] ?: false
    }

    suspend fun saveAskedForSmsVerificationInStart(asked: Boolean) {
        dataStore.edit {
            it[DataStoreKeys.ASKED_FOR_SMS_VERIFICATION_IN_START] = asked
        }
    }

    /**
     * The stored value is a millisecond timestamp that reads 0L when never saved. An elapsed-time
     * check then computes now minus 0, which equals now and exceeds any realistic interval.
     */
    val lastTimeAskForUpgrade: Flow<Long> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.ASK_FOR_UPGRADE_ACCOUNT] ?: 0L
    }
    suspend fun saveLastTimeAskForUpgrade(lastTimeMillisecond: Long) {
        dataStore.edit {
            it[DataStoreKeys.ASK_FOR_UPGRADE_ACCOUNT] = lastTimeMillisecond
        }
    }

    val notificationPermissionAsked: Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.ASK_FOR_NOTIFICATION_PERMISSION] ?: false
    }

    suspend fun saveNotificationPermissionAsked(asked: Boolean) {
        dataStore.edit {
            it[DataStoreKeys.ASK_FOR_NOTIFICATION_PERMISSION] = asked
        }
    }

    /**
     * There is no default here: null means no language was ever saved, and collectors must handle
     * that case.
     */
    val communicatedLanguage: Flow<String?> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.COMMUNICATED_LANGUAGE]
    }
    suspend fun saveCommunicatedLanguage(language: String) {
        dataStore.edit {
            it[DataStoreKeys.COMMUNICATED_LANGUAGE] = language
        }
    }

    /**
     * An unsaved type reads as 0, the same value a caller gets by saving 0, so the two cases
     * cannot be told apart.
     */
    val upgradeDialogType: Flow<Int> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.UPGRADE_DIALOG_TYPE] ?: 0
    }
    suspend fun saveUpgradeDialogType(type: Int) {
        dataStore.edit {
            it[DataStoreKeys.UPGRADE_DIALOG_TYPE] = type
        }
    }

    // last set filter
    val lastSetFilterTime: Flow<Long> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.LAST_SET_FILTER_TIME] ?: 0L
    }
    val lastSetFilterSort: Flow<Int> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.LAST_SET_FILTER_SORT] ?: 0
    }
    val lastSetFilterPrivateOnly: Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.LAST_SET_FILTER_PRIVATE_ONLY] ?: false
    }
    /**
     * All three keys are written in one edit, so they land together in a single new snapshot
     * instead of across three separate writes.
     */
    suspend fun saveLastSetFilter(time: Long, sort: Int, privateOnly: Boolean) {
        dataStore.edit {
            it[DataStoreKeys.LAST_SET_FILTER_TIME] = time
            it[DataStoreKeys.LAST_SET_FILTER_SORT] = sort
            it[DataStoreKeys.LAST_SET_FILTER_PRIVATE_ONLY] = privateOnly
        }
    }

    // current screen type
    val currentScreenType: Flow<String?> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.CURRENT_SCREEN_TYPE]
    }
    suspend fun saveCurrentScreenType(screenType: String) {
        dataStore.edit {
            it[DataStoreKeys.CURRENT_SCREEN_TYPE] = screenType
        }
    }

    // delayed deep link
    val delayedDeepLink: Flow<String?> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.DELAYED_DEEP_LINK]
    }
    suspend fun saveDelayedDeepLink(deepLink: String) {
        dataStore.edit {
            it[DataStoreKeys.DELAYED_DEEP_LINK] = deepLink
        }
    }

    /**
     * This stays false until saveScanCompleted(true) is called.
     */
    val scanCompleted: Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[DataStoreKeys.SCAN_COMPLETED] ?: false
    }
    suspend fun saveScanCompleted(scanned: Boolean) {
        dataStore.edit {
            it[DataStoreKeys.SCAN_COMPLETED] = scanned
        }
    }
}
