/*
 * Gives suspend access to a Manager-backed SQLite store, switching every call onto
 * databaseManagerContext so all database work runs on that one context. Writes are built as
 * operation objects and handed to databaseManager.execute, and reads go through query helpers or
 * raw SQL via queryLong and query. A temporary sync database named "media.sync.db" is created by
 * createTempDB and later merged by mergeSyncDB, which then stores the sync offset. Change
 * notifications from the manager reach subscribers through one lazily started broadcast channel,
 * and close cancels the scope's job before closing the manager.
 */
package com.norrorio.android.db

import android.content.Context
import android.database.sqlite.SQLiteDoneException
import com.norrorio.android.db.operations.BlockListInvalidMedia
import com.norrorio.android.db.operations.DeleteDeviceMedia
import com.norrorio.android.db.operations.DeleteDirectory
import com.norrorio.android.db.operations.DeleteRemoteMedia
import com.norrorio.android.db.operations.DeleteRemoteTimelineEntry
import com.norrorio.android.db.operations.InsertAllDeviceMedia
import com.norrorio.android.db.operations.InsertDeviceMedia
import com.norrorio.android.db.operations.InsertDirectory
import com.norrorio.android.db.operations.InsertRemoteMedia
import com.norrorio.android.db.operations.InsertRemoteTimelineEntry
import com.norrorio.android.db.operations.InsertUploadQueueCollection
import com.norrorio.android.db.operations.MergeSyncBatch
import com.norrorio.android.db.operations.QueryOperation
import com.norrorio.android.db.operations.RemoveUploadQueueCollection
import com.norrorio.android.db.operations.SetDeviceMediaAlreadyUploaded
import com.norrorio.android.db.operations.SetDeviceMediaUploaded
import com.norrorio.android.db.operations.SetRemoteSyncState
import com.norrorio.android.db.operations.UpdateDeviceMedia
import com.norrorio.android.db.operations.UpdateDirectory
import com.norrorio.android.db.operations.UpdateRemoteMedia
import com.norrorio.android.db.operations.UpdateRemoteTimelineEntry
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries.queryDirectoryIds
import com.norrorio.android.db.queries.queryRemoteMedia
import com.norrorio.android.db.queries.queryUploadedDeviceMedia
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.broadcast
import kotlinx.coroutines.channels.produce

/**
 * Acts as its own CoroutineScope, so the coroutines started by produce and broadcast run on
 * databaseManagerContext and belong to the job held here.
 */
class DatabaseReal(
    private val context: Context,
    internal val databaseManager: Manager,
    private val dataStoreManager: DataStoreManager,
    private val databaseManagerContext: CoroutineContext,
) : Database, CoroutineScope {
    /**
     * Parent of every coroutine launched from this scope; cancelling it is how close stops them.
     */
    private val job = Job()
    /**
     * The getter rebuilds the context on each read, but it always joins the same job instance, so
     * all children share one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = databaseManagerContext + job

    override fun close() {
        // Cancels the upload-media producer and the change broadcaster before the manager they
        // read from is closed.
        job.cancel()
        databaseManager.close()
    }

    override suspend fun <T> execute(query: Query<T>): T =
        withContext(databaseManagerContext) {
            // The Query is wrapped in an operation so it runs through the same execute path as the
            // writes, and its value is read back from operation.result afterwards.
            val operation = QueryOperation(query)
            databaseManager.execute(operation)
            // The cast is unchecked because T is erased; if T is wrong, the ClassCastException
            // appears only where the caller uses the value.
            @Suppress("UNCHECKED_CAST")
            (operation.result as T)
        }

    override suspend fun resetRemoteState() {
        withContext(databaseManagerContext) {
            // Storing offset 0 has the same effect as setRemoteSyncState(0).
            databaseManager.execute(SetRemoteSyncState(0L, dataStoreManager))
        }
    }

    override suspend fun createTempDB(): TempDatabase =
        withContext(databaseManagerContext) {
            // The file name passed here must match the one mergeSyncDB resolves with
            // getDatabasePath, or the merge would read a different file.
            TempDatabaseReal(
                SyncManager.createSyncManager(
                    context,
                    "media.sync.db"
                ),
                databaseManagerContext,
            )
        }

    override suspend fun mergeSyncDB(offset: Long) {
        withContext(databaseManagerContext) {
            val fileName = context.getDatabasePath("media.sync.db").path
            // The merge runs before the offset is saved, so if it throws, the next line never runs
            // and the stored offset stays at its old value.
            databaseManager.execute(MergeSyncBatch(fileName))
            databaseManager.execute(SetRemoteSyncState(offset, dataStoreManager))
        }
    }

    override suspend fun deleteDeviceMedia(mediaStoreId: Long) {
        withContext(databaseManagerContext) {
            databaseManager.execute(DeleteDeviceMedia(mediaStoreId))
        }
    }

    override suspend fun setDeviceMediaAlreadyUploaded(
        mediaStoreId: Long,
        mediaId: String
    ) {
        withContext(databaseManagerContext) {
            // Unlike setDeviceMediaUploaded, this operation is also given dataStoreManager.
            databaseManager.execute(
                SetDeviceMediaAlreadyUploaded(
                    mediaStoreId,
                    mediaId,
                    dataStoreManager
                )
            )
        }
    }

    override suspend fun setDeviceMediaUploaded(mediaStoreId: Long, mediaId: String) {
        withContext(databaseManagerContext) {
            databaseManager.execute(SetDeviceMediaUploaded(mediaStoreId, mediaId))
        }
    }

    override suspend fun setRemoteSyncState(offset: Long) {
        withContext(databaseManagerContext) {
            databaseManager.execute(SetRemoteSyncState(offset, dataStoreManager))
        }
    }

    override suspend fun insertRemoteMedia(remoteMedia: RemoteMedia) {
        withContext(databaseManagerContext) {
            databaseManager.execute(InsertRemoteMedia(remoteMedia))
        }
    }

    override suspend fun updateRemoteMedia(remoteMedia: RemoteMedia) {
        withContext(databaseManagerContext) {
            databaseManager.execute(UpdateRemoteMedia(remoteMedia))
        }
    }

    override suspend fun deleteRemoteMedia(mediaId: String) {
        withContext(databaseManagerContext) {
            databaseManager.execute(DeleteRemoteMedia(mediaId))
        }
    }

    override suspend fun insertRemoteTimelineEntry(remoteMedia: RemoteTimelineEntry) {
        withContext(databaseManagerContext) {
            databaseManager.execute(InsertRemoteTimelineEntry(remoteMedia))
        }
    }

    override suspend fun updateRemoteTimelineEntry(
        mediaId: String,
        duplicateMediaIds: List<String>
    ) {
        withContext(databaseManagerContext) {
            databaseManager.execute(
                UpdateRemoteTimelineEntry(
                    mediaId,
                    duplicateMediaIds
                )
            )
        }
    }

    override suspend fun deleteRemoteTimelineEntry(mediaId: String) {
        withContext(databaseManagerContext) {
            databaseManager.execute(DeleteRemoteTimelineEntry(mediaId))
        }
    }

    override suspend fun insertDirectory(directory: Directory) {
        withContext(databaseManagerContext) {
            databaseManager.execute(InsertDirectory(directory))
        }
    }

    override suspend fun updateDirectory(directory: Directory) {
        withContext(databaseManagerContext) {
            databaseManager.execute(UpdateDirectory(directory))
        }
    }

    override suspend fun deleteDirectory(directoryId: String) {
        withContext(databaseManagerContext) {
            databaseManager.execute(DeleteDirectory(directoryId))
        }
    }

    override suspend fun queryDirectoryIds(remoteDirectoryPath: String): List<String> =
        withContext(databaseManagerContext) {
            databaseManager.queryDirectoryIds(remoteDirectoryPath)
        }

    override suspend fun queryRemoteMedia(directoryId: String, filename: String): RemoteMedia? =
        withContext(databaseManagerContext) {
            databaseManager.queryRemoteMedia(directoryId, filename)
        }

    /**
     * produce runs in this scope, so its context is databaseManagerContext plus job, and close
     * cancels it; use closes the iterator whether the loop ends normally, by cancellation or by a
     * closed channel.
     */
    override fun queryUploadedDeviceMedia() = produce(databaseManagerContext) {
        // The consumer may close the channel early; that simply ends the production.
        try {
            databaseManager.queryUploadedDeviceMedia().use { iterator ->
                for (element in iterator) {
                    // send suspends while the consumer has not taken the previous element, so rows
                    // are read from the iterator only as fast as they are consumed.
                    send(element)
                }
            }
        } catch (e: ClosedSendChannelException) {
        }
    }

    override suspend fun insertDeviceMedia(deviceMedia: DeviceMedia) {
        withContext(databaseManagerContext) {
            databaseManager.execute(InsertDeviceMedia(deviceMedia))
        }
    }

    override suspend fun insertAllDeviceMedias(
        deviceMedias: List<DeviceMedia>,
        onDeviceInserted: (Int) -> Unit
    ) {
        withContext(databaseManagerContext) {
            // The progress callback is handed to the operation unchanged, so any call to it
            // happens inside the operation, on the manager's context.
            databaseManager.execute(InsertAllDeviceMedia(deviceMedias, onDeviceInserted))
        }
    }

    override suspend fun updateDeviceMediaPath(id: Long, path: String) {
        withContext(databaseManagerContext) {
            databaseManager.execute(UpdateDeviceMedia(id, path))
        }
    }

    /**
     * Rows are ordered newest first, with date_taken_rand breaking ties, so index 0 is the newest
     * date; for example, with dates 300, 200, 100, index 1 returns 200.
     */
    override suspend fun getDateOfIndex(index: Int): Long = withContext(databaseManagerContext) {
        try {
            databaseManager.queryLong(
                "SELECT date_taken FROM device_timeline ORDER BY date_taken DESC, date_taken_rand DESC LIMIT 1 OFFSET ?",
                index,
            )
        } catch (e: SQLiteDoneException) {
            val count = databaseManager.queryLong("SELECT COUNT(*) FROM device_timeline")
            // With 3 rows, index 5 (or -1) gives "bound is (0, 2)", while index 1 rethrows the
            // original exception; an empty table reports "(0, -1)".
            if (0 <= index && index < count) {
                throw e
            } else {
                throw IndexOutOfBoundsException(
                    "device_timeline table bound is (0, ${count - 1})" +
                            " but the index is $index"
                )
            }
        }
    }

    /**
     * Counts rows strictly newer than date, which is where the first row with that date sits in
     * getDateOfIndex's order; for example, with dates 300, 200, 200, 100, date 200 gives 1, and
     * getDateOfIndex(1) returns 200.
     */
    override suspend fun getIndexOfDate(date: Long): Long = withContext(databaseManagerContext) {
        databaseManager.queryLong(
            "SELECT COUNT(date_taken) FROM device_timeline WHERE date_taken > ?",
            date,
        )
    }

    override suspend fun blockListInvalidMedia(mediaStoreId: Long) {
        withContext(databaseManagerContext) {
            databaseManager.execute(BlockListInvalidMedia(mediaStoreId))
        }
    }

    override suspend fun hasUploadToCollection(): Boolean = withContext(databaseManagerContext) {
        // True as soon as any row exists, for any media item.
        databaseManager.queryLong("SELECT COUNT(*) FROM upload_queue_collections") > 0
    }

    override suspend fun uploadToCollection(mediaStoreId: Long, collectionId: String) {
        withContext(databaseManagerContext) {
            databaseManager.execute(InsertUploadQueueCollection(mediaStoreId, collectionId))
        }
    }

    override suspend fun removeUploadToCollection(mediaStoreId: Long, collectionId: String) {
        withContext(databaseManagerContext) {
            databaseManager.execute(RemoveUploadQueueCollection(mediaStoreId, collectionId))
        }
    }

    override suspend fun getUploadToCollections(mediaStoreId: Long): List<String> =
        withContext(databaseManagerContext) {
            // Returns an empty list when the media item has no queued collections; use closes the
            // cursor even if reading a row throws.
            val list = ArrayList<String>()
            databaseManager.query(
                "SELECT collection_id FROM upload_queue_collections WHERE media_store_id = ?",
                mediaStoreId,
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0))
                }
            }
            list
        }

    /**
     * Created only on first use, and broadcast starts its coroutine lazily, so the observer is
     * registered only once the first subscription is opened.
     */
    private val changeChannel by lazy {
        broadcast {
            // With unlimited capacity, trySend never fails for lack of space, so the observer
            // callback never blocks the manager; changes wait here until the loop below forwards
            // them.
            val localChannel = Channel<Change>(Channel.UNLIMITED)
            databaseManager.addObserver(this@DatabaseReal) { localChannel.trySend(it) }
            try {
                for (change in localChannel) send(change)
            } finally {
                // Runs when the broadcaster ends, including when close cancels the job, so the
                // manager stops calling back into a finished channel.
                databaseManager.removeObservers(this@DatabaseReal)
            }
        }
    }

    /**
     * Each call returns a new subscription that receives only the changes sent after it was
     * opened.
     */
    override fun openSubscription(): ReceiveChannel<Change> = changeChannel.openSubscription()

    companion object {
        private val log = Logger.getLogger("database")
    }
}
