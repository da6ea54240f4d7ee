/*
 * Builds a fresh database for one sync and fills it with remote directories, timeline entries and
 * media. createSyncManager deletes any database with the same name, opens a new one, runs the
 * table-creation script for the schema version (31 by default) and wraps it. The constructor
 * begins a transaction at once, so every insert call lands inside that one transaction.
 * createBatch runs the caller's block, reaches setSuccessful only if the block returns without
 * throwing, and closes through use, which ends the transaction and closes the database. Callers
 * that skip createBatch must call setSuccessful themselves before close.
 */
package com.norrorio.android.db

import android.content.Context
import com.norrorio.android.Failable
import com.norrorio.android.db.operations.RunScript
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import java.io.Closeable
import kotlin.io.use

/**
 * Interface to create a database that is used to insert all data from a sync.
 */
class SyncManager(private val db: DB) : Closeable {
    init {
        db.beginTransaction()
    }

    fun insertDirectory(directory: Directory) {
        // Values are positional, so their order must match the remote_directories columns from the
        // creation script.
        this.db.insertOrThrow(
            "INSERT INTO remote_directories VALUES(?,?,?,?,?,?)",
            directory.directoryId,
            directory.name,
            directory.parentId,
            directory.modified,
            directory.trashed,
            directory.rootDir,
        )
    }

    fun insertRemoteTimelineEntry(entry: RemoteTimelineEntry) {
        db.insertOrThrow(
            "INSERT INTO remote_timeline VALUES (?,?)", entry.mediaId, entry.guessedTakenAt,
        )

        // Each duplicate id gets its own row pointing back to entry.mediaId; an empty list inserts
        // nothing.
        for (duplicate in entry.duplicateMediaIds) {
            this.db.insertOrThrow(
                "INSERT INTO remote_timeline_duplicates VALUES (?,?)", duplicate, entry.mediaId,
            )
        }
    }

    /**
     * Nineteen placeholders for nineteen values in table column order; trashed is stored as 1 or
     * 0.
     */
    fun insertRemoteMedia(media: RemoteMedia) {
        this.db.insertOrThrow(
            "INSERT INTO remote_media VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
            media.mediaId,
            media.createdAt,
            media.directoryId,
            media.downloadUrl,
            media.filename,
            media.md5sum,
            media.mediaType,
            media.resX,
            media.resY,
            media.size,
            media.thumbnailUrl,
            if (media.trashed) 1 else 0,
            media.userId,
            media.takenAt,
            media.guessedTakenAt,
            media.videoId,
            media.videoDurationSeconds,
            media.videoPlaybackUrl,
            media.reference,
        )
    }

    fun setSuccessful() {
        db.setTransactionSuccessful()
    }

    override fun close() {
        db.endTransaction()
        db.close()
    }

    companion object {
        fun createBatch(
            context: Context,
            name: String,
            block: (SyncManager) -> Unit,
        ): Failable<Unit> {
            return try {
                // use calls close even when block throws, so the transaction is always ended and
                // the database closed.
                createSyncManager(context, name).use {
                    block(it)
                    it.setSuccessful()
                }
                Failable.Ok(Unit)
            } catch (e: Throwable) {
                Failable.Error(e)
            }
        }

        fun createSyncManager(context: Context, name: String, version: Int = 31): SyncManager {
            // Dropping the old database first means each sync starts from empty tables.
            context.deleteDatabase(name)

            val db = open(context, name)
            RunScript(
                "create_tables_for_sync",
            ) { context.resources.openRawResource(getCreateTablesResource(version)) }
                .execute(db)

            return SyncManager(db)
        }
    }
}
