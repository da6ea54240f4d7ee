/*
 * Extension queries on Manager that read upload state. The two failure lookups pick one
 * media_store_id group from upload_failures: one by the highest failure count, the other by the
 * newest failure. Each then runs a second query for that id's newest message and packs all three
 * values into an UploadQueueEntry. The first cursor is closed by use before the second query
 * opens, and an empty failures table yields null.
 */
package com.norrorio.android.db.queries

import com.norrorio.android.db.Manager

fun Manager.queryCountAllUploadQueueEntries(): Int = queryLong(
    "SELECT count(*) FROM upload_queue ",
).toInt()

fun Manager.queryMostFailedUploadQueueEntry(): UploadQueueEntry? =
    query(
        "SELECT media_store_id, COUNT(rowid) AS failures FROM upload_failures GROUP BY media_store_id " +
            "ORDER BY failures DESC LIMIT 1",
    ).use { c ->
        if (!c.moveToNext()) {
            return@use null
        }
        // Only plain values leave the use block, so nothing reads the cursor after it is closed.
        Pair(c.getLong(0), c.getInt(1))
    }?.let { (mediaStoreId, failures) ->
        UploadQueueEntry(
            mediaStoreId = mediaStoreId,
            failures = failures,
            lastMessage = query(
                "SELECT message FROM upload_failures WHERE media_store_id=? " +
                    "ORDER BY date_created DESC LIMIT 1",
                mediaStoreId,
            ).use { c ->
                if (!c.moveToNext()) {
                    return@use null
                }
                c.getString(0)
            },
        )
    }

/**
 * Groups are ranked by their latest date_created, so an item that failed once just now beats one
 * with many older failures.
 */
fun Manager.queryLastFailedUploadQueueEntry(): UploadQueueEntry? =
    query(
        "SELECT media_store_id, COUNT(rowid) AS failures FROM upload_failures GROUP BY media_store_id " +
            "ORDER BY MAX(date_created) DESC LIMIT 1",
    ).use { c ->
        if (!c.moveToNext()) {
            return@use null
        }
        Pair(c.getLong(0), c.getInt(1))
    }?.let { (mediaStoreId, failures) ->
        UploadQueueEntry(
            mediaStoreId = mediaStoreId,
            failures = failures,
            lastMessage = query(
                "SELECT message FROM upload_failures WHERE media_store_id=? " +
                    "ORDER BY date_created DESC LIMIT 1",
                mediaStoreId,
            ).use { c ->
                if (!c.moveToNext()) {
                    return@use null
                }
                c.getString(0)
            },
        )
    }
