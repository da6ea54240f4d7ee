/*
 * Runs Uploader against FakeDatabase, a queue answered from a fixed list of entries. UploadService
 * and the helper interfaces are built with java.lang.reflect.Proxy and record each call by method
 * name. One test traces a full run: the image goes through upload, and the video goes through
 * createUploadTicket then tusUpload, with the ticket location stored through
 * SetDeviceMediaUploadLocation. Another inspects the WorkManager chain that enqueue builds and how
 * the cellular setting changes the upload stage's network constraint. The third checks that a
 * failing entry is recorded while the run goes on, and that a remote match from findMedia counts
 * as already uploaded.
 */
package com.norrorio.android.upload

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.norrorio.android.db.DB
import com.norrorio.android.db.Database
import com.norrorio.android.db.Manager
import com.norrorio.android.db.Query
import com.norrorio.android.db.UploadFailureCode
import com.norrorio.android.db.UploadQueueEntry
import com.norrorio.android.db.operations.SetDeviceMediaUploadLocation
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries2.DeviceMediaGetUploaded
import com.norrorio.android.db.queries2.UploadQueueCountEntriesWithoutSize
import com.norrorio.android.db.queries2.UploadQueueEntryAddFailure
import com.norrorio.android.db.queries2.UploadQueueEntryCountAll
import com.norrorio.android.db.queries2.UploadQueueEntryGetFailureStats
import com.norrorio.android.db.queries2.UploadRunCountEntries
import com.norrorio.android.db.queries2.UploadRunEntries
import com.norrorio.android.db.queries2.UploadRunTotalSize
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.providers.ContentProvider
import com.norrorio.android.util.network.NetworkMonitor
import com.norrorio.shared.collection.CollectionRepository
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.MediaType
import com.norrorio.shared.upload.Media
import com.norrorio.shared.upload.UploadHelper
import com.norrorio.shared.upload.UploadService
import com.norrorio.shared.upload.UploadStatus
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * One upload run of Uploader over a queue held by a fake Database; the server side is a fake
 * UploadService that records the calls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploaderTest {
    /**
     * Holds the queued files and the settings preference file, and is wiped after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * UploadService method names in call order, compared by the tests with the expected sequence.
     */
    private val calls = mutableListOf<String>()

    /**
     * Builds a queue entry over a real temp file of 1000 bytes, so sizeBytes is 1000. The id is
     * reused as the third constructor argument. The checksum is "sum" followed by the id, so entry
     * 1 carries "sum1", which is what the upload fake expects as its fifth argument.
     */
    private fun entry(id: Long, name: String, type: MediaType) =
        tmp.newFile(name).apply { writeBytes(ByteArray(1000) { it.toByte() }) }.let {
            UploadQueueEntry(
                DeviceMedia(id, type.raw, it.path, 0, null), "2024-01-01 00:00:00", id.toInt(), "sum$id",
                it.length(), null, null, false, null,
            )
        }

    /**
     * The remote Media a fake server call returns. Only id, md5sum and the reference derived from
     * the id vary between calls.
     */
    private fun media(id: String, md5sum: String) = Media(
        client_ctime = "", content_type = "", created_at = "", directory_id = "d", download_url = "",
        filename = "", id = id, md5sum = md5sum, media_type = "image", reference = "ref-$id", resx = 1,
        resy = 1, size = 1000, thumbnail_url = "", trashed = false, user_id = "u",
    )

    /** Answers the queries one upload run makes; uploaded and failed entries leave the queue. */
    private class FakeDatabase(val entries: List<UploadQueueEntry>) : Database.Mock() {
        // Maps a media store id to the remote id given to setDeviceMediaUploaded, or to "already:"
        // plus the id when setDeviceMediaAlreadyUploaded is used, so the tests can tell the two
        // paths apart.
        val uploaded = mutableMapOf<Long, String>()
        val failures = mutableListOf<UploadQueueEntryAddFailure>()
        // Every query passed to execute, kept in order, so a test can check that a given operation
        // was run.
        val executed = mutableListOf<Any>()

        @Suppress("UNCHECKED_CAST")
        override suspend fun <T> execute(query: Query<T>): T {
            executed += query
            return when (query) {
                is UploadRunEntries -> if (query.greaterThanQueuePosition == null) entries else emptyList()
                UploadRunCountEntries -> entries.size
                // With the 1000-byte files from entry() this is 2000 for a two-entry queue.
                // entry() always sets sizeBytes, so the !! holds.
                UploadRunTotalSize -> entries.sumOf { it.sizeBytes!! }
                // Drops as entries are marked uploaded: 2 at the start of a two-entry run, 0 once
                // both are marked. Failures do not lower it, so in the third test it ends at 1.
                UploadQueueEntryCountAll -> entries.size - uploaded.size
                UploadQueueCountEntriesWithoutSize -> 0
                is DeviceMediaGetUploaded -> emptyList<DeviceMedia>()
                is UploadQueueEntryGetFailureStats -> UploadQueueEntryGetFailureStats.Stats(0, null, null)
                is UploadQueueEntryAddFailure -> failures.add(query).let { }
                else -> Unit
            } as T
        }

        override suspend fun hasUploadToCollection() = false
        override suspend fun getUploadToCollections(mediaStoreId: Long) = emptyList<String>()
        override suspend fun queryDirectoryIds(remoteDirectoryPath: String) = emptyList<String>()
        override suspend fun setDeviceMediaUploaded(mediaStoreId: Long, mediaId: String) {
            uploaded[mediaStoreId] = mediaId
        }
        override suspend fun setDeviceMediaAlreadyUploaded(mediaStoreId: Long, mediaId: String) {
            uploaded[mediaStoreId] = "already:$mediaId"
        }
    }

    /** An interface answered by [answer] (method name, arguments); suspend calls answer at once. */
    private inline fun <reified T> fake(crossinline answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args?.toList() ?: emptyList())
        } as T

    /**
     * Lazy because TemporaryFolder creates its folder only when the rule runs, which is after the
     * test instance is constructed. Each test therefore starts from a new settings file.
     */
    private val settings by lazy {
        DataStoreManager(PreferenceDataStoreFactory.create { File(tmp.root, "settings.preferences_pb") })
    }

    /**
     * Lazy for the same reason. Its MediaManager sits on an in-memory SQLite database opened by
     * create(null), while the queue itself comes from the FakeDatabase passed to each call.
     */
    private val uploader by lazy {
        Uploader(
            NetworkMonitor(context.getSystemService(ConnectivityManager::class.java)!!),
            MediaManager(context, Manager(DB(SQLiteDatabase.create(null)), Dispatchers.IO), Dispatchers.IO),
            settings,
            Dispatchers.IO,
        )
    }

    /**
     * Returns true for isUserAllowedToUpload and Unit for any other method, so the permission
     * check passes.
     */
    private val allowedHelper = fake<UploadHelper> { name, _ -> if (name == "isUserAllowedToUpload") true else Unit }

    /**
     * The content provider reports the same folder, time and MIME type for every id. The
     * collection repository answers every call with Unit, and the trailing callback does nothing.
     */
    private fun run(db: FakeDatabase, service: UploadService): Uploader.Done = runBlocking {
        val info = object : ContentProvider.Mock() {
            override fun getInfo(mediaStoreId: Long) = ContentProvider.Info("Camera", 1_700_000_000, "image/jpeg")
        }
        uploader.upload(
            db, info, fake<CollectionRepository> { _, _ -> Unit },
            allowedHelper,
            service,
        ) { _, _, _, _, _, _ -> }
    }

    @Test
    fun imageGoesByPutAndVideoByTusWithItsLocationStoredFirst() {
        val image = entry(1, "a.jpg", MediaType.IMAGE)
        val video = entry(2, "b.mp4", MediaType.VIDEO)
        val db = FakeDatabase(listOf(image, video))
        // No remote match is found, a fixed ticket location is returned, and both transfers end
        // with a status carrying a remote Media whose id the run is expected to store.
        val service = fake<UploadService> { name, args ->
            calls += name
            when (name) {
                "findMedia" -> emptyList<Media>()
                "createUploadTicket" -> "https://upload.test/resumable/1"
                "upload" -> {
                    // Index 2 is the file name and index 4 is the checksum, matching what entry()
                    // set for entry 1.
                    assertEquals(listOf("a.jpg", "sum1"), listOf(args[2], args[4]))
                    // A partial status followed by a complete one, and only the last carries the
                    // remote media.
                    flowOf(UploadStatus(0, 1000, null), UploadStatus(1000, 1000, media("m1", "sum1")))
                }
                "tusUpload" -> {
                    assertEquals("https://upload.test/resumable/1", args[2])
                    flowOf(UploadStatus(1000, 1000, media("m2", "sum2")))
                }
                else -> error(name)
            }
        }

        val done = run(db, service)

        assertEquals(mapOf(1L to "m1", 2L to "m2"), db.uploaded)
        assertEquals(2, done.uploaded)
        // A findMedia lookup comes before each transfer, and the video's ticket is created only
        // after its lookup finds nothing.
        assertEquals(listOf("findMedia", "upload", "findMedia", "createUploadTicket", "tusUpload"), calls)
        assert(SetDeviceMediaUploadLocation(2, "https://upload.test/resumable/1") in db.executed)
    }

    @Test
    fun enqueueChainsTheStagesAndKeepsTheUploadOnUnmeteredNetworksUnlessCellularIsAllowed() = runBlocking {
        // Workers are not run: only the chain WorkManager holds is looked at.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor { }.build())
        val db = FakeDatabase(listOf(entry(1, "a.jpg", MediaType.IMAGE)))
        // Looks up the unique work named "upload" and skips cancelled items, so a chain replaced
        // by an earlier enqueue does not count. Each remaining item is mapped from the simple name
        // of the worker class tag that WorkManager adds to its required network type.
        fun chain() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("upload").get()
            .filter { it.state != WorkInfo.State.CANCELLED }
            .associate { info -> info.tags.first { it.endsWith("Worker") }.substringAfterLast('.') to info.constraints.requiredNetworkType }

        uploader.enqueue(db, allowedHelper)
        assertEquals(
            mapOf(
                "FileSizeWorker" to NetworkType.NOT_REQUIRED,
                "ChecksumWorker" to NetworkType.NOT_REQUIRED,
                "UploadWorker" to NetworkType.UNMETERED,
            ),
            chain(),
        )

        // Once cellular is allowed, only the upload stage's constraint is expected to change, from
        // UNMETERED to CONNECTED.
        settings.saveAllowCellularUpload(true)
        uploader.enqueue(db, allowedHelper)
        assertEquals(NetworkType.CONNECTED, chain()["UploadWorker"])
    }

    @Test
    fun failedEntryIsRecordedAndTheRunGoesOnAndRemoteTwinCountsAsUploaded() {
        val broken = entry(1, "a.jpg", MediaType.IMAGE)
        val twin = entry(2, "b.jpg", MediaType.IMAGE)
        val db = FakeDatabase(listOf(broken, twin))
        // The entry named b.jpg finds a remote match by name. The other entry finds none, and its
        // upload flow throws IOException as soon as it is collected.
        val service = fake<UploadService> { name, args ->
            calls += name
            when {
                // The remote md5sum differs in case from the entry's "sum2". The test still
                // expects the entry to count as already uploaded.
                name == "findMedia" && args[1] == "b.jpg" -> listOf(media("m2", "SUM2"))
                name == "findMedia" -> emptyList<Media>()
                name == "upload" -> flow<UploadStatus> { throw IOException("connection reset") }
                else -> error(name)
            }
        }

        val done = run(db, service)

        // The IOException is expected to end up as a single COMMON failure for entry 1, without
        // stopping the run.
        assertEquals(listOf(1L to UploadFailureCode.COMMON), db.failures.map { it.mediaStoreId to it.code })
        assertEquals(mapOf(2L to "already:m2"), db.uploaded)
        // The twin is never transferred, because its findMedia hit takes the place of the upload.
        assertEquals(listOf("findMedia", "upload", "findMedia"), calls)
        assertEquals(1, done.uploaded)
        // Entry 1 is still in the queue count, 2 entries minus 1 marked uploaded, and the status
        // expected for the run is UPLOADS_REMAIN.
        assertEquals(Uploader.DoneStatus.UPLOADS_REMAIN, done.status)
    }
}
