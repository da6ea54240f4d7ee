/*
 * Checks DataStoreManager over a Preferences DataStore kept in a temporary folder. Unsaved keys
 * must read as their defaults, and each saved value must read back as the first value of its flow.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DataStoreManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * lazy delays building the DataStore until a test body runs, after the TemporaryFolder rule
     * has created its root. Built in a plain property initializer, folder.root would throw because
     * the folder does not exist yet.
     */
    private val manager by lazy {
        DataStoreManager(
            PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
                // Only the path is given; the DataStore creates the file on its first write.
                folder.root.resolve("KLDataStore.preferences_pb")
            },
        )
    }

    @Test
    fun unsavedValuesReadAsTheirDefaults() = runBlocking {
        // Defaults differ by key: first-run and upload-enabled read true, cellular upload and the
        // permission flag read false, and the two counters read 0.
        assertTrue(manager.getFirstTimeRunningOnThisDevice().first())
        assertTrue(manager.isUploadEnabled().first())
        assertFalse(manager.isCellularUploadAllowed().first())
        assertEquals(0L, manager.websocketOffset.first())
        assertEquals(0L, manager.lastTimeAskForUpgrade.first())
        assertFalse(manager.notificationPermissionAsked.first())
    }

    @Test
    fun savedValuesRoundTrip() = runBlocking {
        manager.saveFirstTimeRunningOnThisDevice(false)
        manager.saveEnableUpload(false)
        manager.saveAllowCellularUpload(true)
        manager.saveWebsocketOffset(1234)
        manager.saveLastScannedMediaStoreId(99)
        manager.saveLastTimeAskForUpgrade(1_700_000_000_000)
        manager.saveNotificationPermissionAsked(true)
        // Every save completes before any read starts, so each read sees its stored value rather
        // than a default.
        manager.saveDelayedDeepLink("norrorio://free_space")

        assertFalse(manager.getFirstTimeRunningOnThisDevice().first())
        assertFalse(manager.isUploadEnabled().first())
        assertTrue(manager.isCellularUploadAllowed().first())
        assertEquals(1234L, manager.websocketOffset.first())
        assertEquals(99L, manager.lastScannedMediaStoreId.first())
        assertEquals(1_700_000_000_000, manager.lastTimeAskForUpgrade.first())
        assertTrue(manager.notificationPermissionAsked.first())
        assertEquals("norrorio://free_space", manager.delayedDeepLink.first())
    }
}
