/*
 * Tests three parts of ContentProviderReal against a MediaStore authority served by
 * SqlTableProvider and a real media.db: the scan for new media, the deleted-media check and
 * getInfo. Setup writes small real files under a TemporaryFolder and adds six store rows that
 * differ in type, folder, size and mime type. It also puts two device media into the database: id
 * 6, which is also in the store, and id 9, which is not.
 */
package com.norrorio.android.providers

import android.content.Context
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.norrorio.android.db.Database
import com.norrorio.android.db.Manager
import com.norrorio.android.db.operations.InsertDeviceMedia
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.Analytics
import com.norrorio.shared.network.model.DeviceMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class ContentProviderRealTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var manager: Manager
    private lateinit var provider: ContentProviderReal

    /**
     * Creates any missing parent folders and a file of the given size, and returns its path for
     * the _data column.
     */
    private fun file(path: String, bytes: Int) =
        folder.root.resolve(path).apply { parentFile?.mkdirs(); writeBytes(ByteArray(bytes)) }.path

    @Before
    fun setUp() {
        val dataStoreManager = DataStoreManager(
            PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
                folder.root.resolve("KLDataStore.preferences_pb")
            },
        )
        manager = Manager.create(context, "media.db", EmptyCoroutineContext, Analytics.Mock(), dataStoreManager)
        // The provider gets Database.Mock together with the real manager; media inserted through
        // manager is what the scans below compare against.
        provider = ContentProviderReal(context, Database.Mock(), dataStoreManager, manager)
        val media = SqlTableProvider.register(
            MediaStore.AUTHORITY,
            "CREATE TABLE t (_id INTEGER PRIMARY KEY, media_type INTEGER, _data TEXT, date_added INTEGER, " +
                "datetaken INTEGER, mime_type TEXT, bucket_display_name TEXT)",
        )
        val image = FileColumns.MEDIA_TYPE_IMAGE
        val video = FileColumns.MEDIA_TYPE_VIDEO
        // Columns in order: _id, media_type, _data, date_added, datetaken, mime_type,
        // bucket_display_name. Only rows 1 and 2 should be found. Row 3 is in Download, row 4's
        // file is empty, row 5 is a gif and row 6 is already in media.db.
        listOf(
            arrayOf(1, image, file("DCIM/a.jpg", 10), 1_000, 5_000_000, "image/jpeg", "Camera"),
            arrayOf(2, video, file("DCIM/b.mp4", 10), 2_000, null, "video/mp4", "Camera"),
            arrayOf(3, image, file("Download/c.jpg", 10), 3_000, null, "image/jpeg", "Download"),
            arrayOf(4, image, file("DCIM/empty.jpg", 0), 4_000, null, "image/jpeg", "Camera"),
            arrayOf(5, image, file("DCIM/d.gif", 10), 5_000, null, "image/gif", "Camera"),
            arrayOf(6, image, file("DCIM/known.jpg", 10), 6_000, null, "image/jpeg", "Camera"),
        ).forEach { media.db.execSQL("INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?)", it) }
        // Row 6 is already known, so the scan skips it. Id 9 has no store row, so it counts as
        // deleted.
        manager.execute(InsertDeviceMedia(DeviceMedia(6, 1, file("DCIM/known.jpg", 10), 6_000_000, null)))
        manager.execute(InsertDeviceMedia(DeviceMedia(9, 1, file("DCIM/gone.jpg", 10), 9_000_000, null)))
    }

    @Test
    fun scanFindsOnlyNewSupportedNonEmptyMediaOutsideIgnoredFolders() = runBlocking {
        // Both callbacks are empty, and fastScan = false asks for a full scan.
        val found = provider.scanForNewMedia({}, {}, fastScan = false)
        // Row 1 keeps its datetaken of 5_000_000. Row 2 has none, so its date_added of 2_000
        // seconds becomes 2_000_000.
        assertEquals(listOf(1L, 2L), found.map { it.mediaStoreId })
        // date taken when the store has it, else date added (seconds) in milliseconds
        assertEquals(listOf(5_000_000L, 2_000_000L), found.map { it.guessedDateTaken })
        // MediaStore's MEDIA_TYPE_VIDEO is 3, yet row 2 is expected as 2. The provider therefore
        // maps store types to its own numbering rather than copying them.
        assertEquals(listOf(1, 2), found.map { it.mediaType })
    }

    @Test
    fun deletedMediaIsWhatTheDatabaseHasAndTheStoreLacks() = runBlocking {
        // Only id 9 is in media.db without a store row; id 6 is in both.
        assertEquals(listOf(9L), provider.scanForDeletedMedias().map { it.mediaStoreId })
    }

    @Test
    fun infoReadsBucketDateAndMimeType() {
        // getInfo(1) returns row 1's bucket, its date_added as the stored 1_000 seconds, and its
        // mime type. Unlike the scan, it does not convert the date.
        assertEquals(ContentProvider.Info("Camera", 1_000, "image/jpeg"), provider.getInfo(1))
    }
}
