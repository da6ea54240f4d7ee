/*
 * Gathers failure statistics for one media item with two reads: the total count of its
 * upload_failures rows, and the date and message of its newest row by date_created. Nothing is
 * written, so the result carries no changes.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

data class UploadQueueEntryGetFailureStats(val mediaStoreId: Long) : Query<UploadQueueEntryGetFailureStats.Stats> {
    data class Stats(
        val attempts: Int,
        val lastFailureDate: String?,
        val lastFailureMessage: String?,
    )

    override fun execute(db: DB): Query.Result<Stats> {
        /**
         * Every failure row for this id counts as one attempt, so an item with no failures reports
         * zero.
         */
        val attempts: Int = db.queryLong(
            "SELECT COUNT(*) FROM upload_failures WHERE media_store_id=?", mediaStoreId,
        ).toInt()

        var lastFailureDate: String? = null
        var lastFailureMessage: String? = null
        db.query(
            "SELECT date_created, message FROM upload_failures WHERE media_store_id=? " +
                "ORDER BY date_created DESC LIMIT 1",
            mediaStoreId,
        ).use { c ->
            if (!c.moveToNext()) {
                // With no failure rows, the date and message both stay null alongside zero
                // attempts.
                return@use
            }
            lastFailureDate = c.getString(0)
            lastFailureMessage = c.getString(1)
        }
        return Query.Result(
            changes = emptyList(),
            result = Stats(
                attempts = attempts,
                lastFailureDate = lastFailureDate,
                lastFailureMessage = lastFailureMessage,
            ),
        )
    }
}
