/*
 * Adapts SyncManager to TempDatabase by wrapping each call in withContext, so the caller suspends
 * until the blocking database call ends. Every method is a one-line delegation, and exceptions
 * from SyncManager propagate out of withContext to the caller.
 */
package com.norrorio.android.db

import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Runs the [SyncManager] operations on the given coroutine context.
 */
class TempDatabaseReal(
    private val syncManager: SyncManager,
    private val context: CoroutineContext,
) : TempDatabase {
    override suspend fun insertRemoteTimelineEntry(entry: RemoteTimelineEntry) {
        withContext(context) { syncManager.insertRemoteTimelineEntry(entry) }
    }

    override suspend fun insertRemoteMedia(remoteMedia: RemoteMedia) {
        withContext(context) { syncManager.insertRemoteMedia(remoteMedia) }
    }

    override suspend fun insertDirectory(directory: Directory) {
        withContext(context) { syncManager.insertDirectory(directory) }
    }

    /**
     * Must come before close for the batch to be marked successful.
     */
    override suspend fun setSuccessful() {
        withContext(context) { syncManager.setSuccessful() }
    }

    /**
     * Ends the transaction and closes the database, so no method should be called after this.
     */
    override suspend fun close() {
        withContext(context) { syncManager.close() }
    }
}
