/*
 * Exercises media.db as opened by Manager.create under the name test-media.db, reading the schema
 * version back through a separate read-only SQLiteDatabase handle. Each test builds a fresh
 * DataStoreManager on a file in a TemporaryFolder, because the migration moves settings out of the
 * database into it and the sync merge stores its offset there. Writes go through manager.execute
 * with operation objects, and reads go through query extension functions on Manager. DatabaseReal
 * wraps the same Manager for the temp-database sync path.
 */
package com.norrorio.android.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.norrorio.android.R
import com.norrorio.android.db.operations.InsertDeviceMedia
import com.norrorio.android.db.operations.InsertUploadFailure
import com.norrorio.android.db.operations.SetDeviceMediaUploaded
import com.norrorio.android.db.operations.execScriptFile
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries.MediaPosition
import com.norrorio.android.db.queries.queryCountAllUploadQueueEntries
import com.norrorio.android.db.queries.queryDeviceTimelineCount
import com.norrorio.android.db.queries.queryDeviceTimelinePosition
import com.norrorio.android.db.queries.queryMostFailedUploadQueueEntry
import com.norrorio.android.db.queries.queryRemoteTimelineMediaCount
import com.norrorio.android.db.queries.queryUploadedDeviceMedia
import com.norrorio.android.logging.Analytics
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.EmptyCoroutineContext

/** media.db as Manager opens it, under its own name (the app opens "media.db" itself at start). */
@RunWith(RobolectricTestRunner::class)
class MediaDatabaseTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var dataStoreManager: DataStoreManager

    @Before
    fun setUp() {
        dataStoreManager = DataStoreManager(
            PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
                // newFile creates the file and delete removes it right away. This gives the
                // DataStore a unique path in the temporary folder with nothing on disk yet, so it
                // starts empty.
                folder.newFile("test.preferences_pb").also { it.delete() }
            },
        )
    }

    /**
     * Every call uses the same file name, so a later call reopens whatever an earlier one left.
     * The migration test relies on this: it writes a version-28 file first.
     */
    private fun create() = Manager.create(context, "test-media.db", EmptyCoroutineContext, Analytics.Mock(), dataStoreManager)

    /**
     * Reads the file's user_version through its own read-only connection, independent of the
     * Manager's connection.
     */
    private fun version() = SQLiteDatabase.openDatabase(
        context.getDatabasePath("test-media.db").path, null, SQLiteDatabase.OPEN_READONLY,
    ).use { it.version }

    /**
     * The file path is built from the id and the file is never created; these tests only touch
     * database rows.
     */
    private fun media(id: Long, takenMillis: Long) = DeviceMedia(id, 1, "/sdcard/DCIM/$id.jpg", takenMillis, null)

    @Test
    fun opensAtVersion31FromNothingAndAnswersTheJobsQueries() {
        val manager = create()
        assertEquals(31, version())

        // Inserted out of time order (taken times 1.6e12, 1.7e12, 1.65e12 for ids 1, 2, 3), so
        // positions must follow taken time, not insert order: 0 is id 2, 1 is id 3, 2 is id 1.
        manager.execute(InsertDeviceMedia(media(1, 1_600_000_000_000)))
        manager.execute(InsertDeviceMedia(media(2, 1_700_000_000_000)))
        manager.execute(InsertDeviceMedia(media(3, 1_650_000_000_000)))
        assertEquals(3, manager.queryDeviceTimelineCount())
        // Each inserted media also enters the upload queue, so both counts are 3.
        assertEquals(3, manager.queryCountAllUploadQueueEntries())
        // newest first
        assertEquals(2L, (manager.queryDeviceTimelinePosition(0) as MediaPosition.Local).mediaStoreId)
        assertEquals(1L, (manager.queryDeviceTimelinePosition(2) as MediaPosition.Local).mediaStoreId)
        // Position 3 is one past the last of three entries and reads as MediaPosition.None instead
        // of failing.
        assertEquals(MediaPosition.None, manager.queryDeviceTimelinePosition(3))

        // not yet in the remote timeline: parked as a pending completion, and out of the queue
        manager.execute(SetDeviceMediaUploaded(3, "remote-3"))
        assertEquals(listOf(3L), manager.queryUploadedDeviceMedia().use { it.asSequence().map { m -> m.mediaStoreId }.toList() })
        // Three queued entries minus the uploaded id 3 leaves 2.
        assertEquals(2, manager.queryCountAllUploadQueueEntries())

        manager.execute(InsertUploadFailure(1, UploadFailureCode.COMMON, "first"))
        manager.execute(InsertUploadFailure(2, UploadFailureCode.COMMON, "timeout"))
        manager.execute(InsertUploadFailure(2, UploadFailureCode.BACKOFF, "later"))
        // Media 2 has two failures, with different codes, against one for media 1. The test
        // expects both codes to count, giving media 2 and failures == 2.
        val mostFailed = manager.queryMostFailedUploadQueueEntry()!!
        assertEquals(2L, mostFailed.mediaStoreId)
        assertEquals(2, mostFailed.failures)
        manager.close()
    }

    @Test
    fun operationsNotifyObserversUntilRemoved() {
        val manager = create()
        val seen = mutableListOf<Change>()
        // The observer is keyed by this test instance, which is the key removeObservers takes to
        // drop it.
        manager.addObserver(this) { seen += it }

        manager.execute(InsertDeviceMedia(media(7, 1_600_000_000_000)))
        // A single insert is expected to raise at least two kinds of change: a timeline entry and
        // an overview insert.
        assertTrue(seen.any { it is DeviceTimelineEntryInserted })
        assertTrue(seen.any { it is DeviceTimelineOverviewInserted })

        seen.clear()
        manager.removeObservers(this)
        manager.execute(InsertDeviceMedia(media(8, 1_600_000_000_000)))
        assertTrue(seen.isEmpty())
        manager.close()
    }

    @Test
    fun migratesFrom28ToLatestAndMovesTheKvSettingsToTheirOwnKeys() {
        // Builds a version-28 file by hand: the version-31 tables plus the old kv and
        // kv_description tables, then user_version 28. Opening it through Manager must then
        // migrate from 28 up.
        open(context, "test-media.db").apply {
            execScriptFile(this, context.resources.openRawResource(R.raw.create_tables_31))
            execSQL("CREATE TABLE kv (k INTEGER PRIMARY KEY, v)")
            execSQL("CREATE TABLE kv_description (k INTEGER PRIMARY KEY, description TEXT)")
            // The three KVKey values 0, 1 and 42 should come back from DataStoreManager as upload
            // disabled, cellular upload allowed and a websocket offset of 42.
            insert("INSERT INTO kv VALUES (?, ?)", KVKey.ENABLE_UPLOAD, 0)
            insert("INSERT INTO kv VALUES (?, ?)", KVKey.ALLOW_CELLULAR_UPLOAD, 1)
            insert("INSERT INTO kv VALUES (?, ?)", KVKey.WEBSOCKET_OFFSET, 42)
            version = 28
            close()
        }

        // Opening and closing at once is enough to run the migration.
        create().close()

        assertEquals(31, version())
        SQLiteDatabase.openDatabase(context.getDatabasePath("test-media.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name IN ('kv', 'kv_description')", null).use {
                // A count of zero in sqlite_master means both kv tables were dropped once their
                // values moved.
                it.moveToNext(); assertEquals(0, it.getInt(0))
            }
        }
        runBlocking {
            assertFalse(dataStoreManager.isUploadEnabled().first())
            assertTrue(dataStoreManager.isCellularUploadAllowed().first())
            assertEquals(42L, dataStoreManager.websocketOffset.first())
        }
    }

    @Test
    fun syncBatchMergesIntoTheTimelineAndDirectoriesResolveByPath() = runBlocking {
        val manager = create()
        val database = DatabaseReal(context, manager, dataStoreManager, EmptyCoroutineContext)
        val remote = RemoteMedia(
            "m1", "2024-03-01T10:00:00Z", "camera", "https://d/m1", "a.jpg", "md5", "image", 4, 3, 100,
            "https://t/m1", false, "u1", null, "2024-03-01T10:00:00Z", null, null, null, "ref1",
        )
        // The temporary database gets a three-level directory chain (root with an empty name, then
        // pixel, then camera) and one remote media with its timeline entry. It is marked with
        // setSuccessful and closed before the merge.
        database.createTempDB().apply {
            insertDirectory(Directory("root", "", null, "2024", false, true))
            insertDirectory(Directory("pixel", "Pixel", "root", "2024", false, false))
            insertDirectory(Directory("camera", "Camera", "pixel", "2024", false, false))
            insertRemoteMedia(remote)
            insertRemoteTimelineEntry(RemoteTimelineEntry("m1", "2024-03-01T10:00:00Z", emptyList()))
            setSuccessful()
            close()
        }
        // mergeSyncDB(5) also stores 5 as the websocket offset, which the first assertion checks.
        database.mergeSyncDB(5)

        assertEquals(5L, dataStoreManager.websocketOffset.first())
        assertEquals(1, manager.queryRemoteTimelineMediaCount())
        // The merged remote entry also counts in the device timeline and shows as a Remote
        // position at index 0.
        assertEquals(1, manager.queryDeviceTimelineCount())
        assertEquals("m1", (manager.queryDeviceTimelinePosition(0) as MediaPosition.Remote).mediaId)
        assertEquals(remote, database.queryRemoteMedia("camera", "a.jpg"))
        // "/Pixel/Camera" resolves by directory names starting under the root: Pixel is the child
        // of root and Camera the child of pixel, which yields camera's id.
        assertEquals(listOf("camera"), database.queryDirectoryIds("/Pixel/Camera"))
        database.close()
    }
}
