/*
 * Replaces the contents of four remote tables with the same tables from another database file,
 * attached as sync. The attach is outside the transaction and the outer finally always detaches.
 * Each table is emptied and then refilled, so a failure before setTransactionSuccessful rolls all
 * four back to their old rows.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB

data class MergeSyncBatch(val dbPath: String) : Operation() {
    override fun execute(db: DB): List<Change> {
        // Quotes in the path are doubled so it stays a single SQL string literal
        db.execSQL("ATTACH '${dbPath.replace("'", "''")}' as sync")

        try {
            db.beginTransactionNonExclusive()
            try {
                db.execSQL("DELETE FROM remote_timeline")
                // SELECT * depends on each pair of tables having the same columns in the same
                // order.
                db.execSQL("INSERT INTO remote_timeline SELECT * FROM sync.remote_timeline")

                db.execSQL("DELETE FROM remote_timeline_duplicates")
                db.execSQL("INSERT INTO remote_timeline_duplicates SELECT * FROM sync.remote_timeline_duplicates")

                db.execSQL("DELETE FROM remote_media")
                db.execSQL("INSERT INTO remote_media SELECT * FROM sync.remote_media")

                db.execSQL("DELETE FROM remote_directories")
                db.execSQL("INSERT INTO remote_directories SELECT * FROM sync.remote_directories")

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            db.execSQL("DETACH sync")
        }

        // No external changes to notify on
        return emptyList()
    }
}
