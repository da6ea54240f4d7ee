/*
 * Suspending form of the sync insert operations, with setSuccessful and close to finish the batch.
 * Mock throws NotImplementedError from every method, so it only fits where none of them is ever
 * called.
 */
package com.norrorio.android.db

import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry

interface TempDatabase {
    suspend fun insertRemoteTimelineEntry(entry: RemoteTimelineEntry)
    suspend fun insertRemoteMedia(remoteMedia: RemoteMedia)
    suspend fun insertDirectory(directory: Directory)

    suspend fun setSuccessful()

    suspend fun close()

    /**
     * Any call, even close, throws, so code that always closes the database cannot use this.
     */
    class Mock: TempDatabase {
        override suspend fun insertRemoteTimelineEntry(entry: RemoteTimelineEntry) {
            throw NotImplementedError()
        }

        override suspend fun insertRemoteMedia(remoteMedia: RemoteMedia) {
            throw NotImplementedError()
        }

        override suspend fun insertDirectory(directory: Directory) {
            throw NotImplementedError()
        }

        override suspend fun setSuccessful() {
            throw NotImplementedError()
        }

        override suspend fun close() {
            throw NotImplementedError()
        }

    }
}
