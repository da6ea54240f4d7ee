/*
 * Lists device media that are uploaded or have a pending upload completion, ordered by
 * media_store_id from a minimum id upward. The companion's forEach pages with successive queries
 * through Database.execute and stops at the first empty result. The query only reads, so it
 * reports no changes.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Database
import com.norrorio.android.db.Query
import com.norrorio.shared.network.model.DeviceMedia

data class DeviceMediaGetUploaded(val minMediaStoreId: Long) : Query<List<DeviceMedia>> {
    companion object {
        // Pages through all uploaded media, ordered by media store id.
        suspend inline fun forEach(database: Database, block: (DeviceMedia) -> Unit) {
            var query = DeviceMediaGetUploaded(0)
            while (true) {
                val results = database.execute(query)
                if (results.isEmpty()) {
                    break
                }
                results.forEach(block)

                // Rows are sorted by media_store_id, so the last id plus one starts the next page
                // after every row already seen; with ids 3, 7 and 9 the next query uses 10.
                query = DeviceMediaGetUploaded(results.last().mediaStoreId + 1)
            }
        }

        /**
         * SELECT * with USING puts device_media's columns first, which the positional getters in
         * execute rely on.
         */
        private const val QUERY: String = "SELECT * FROM device_media " +
                "LEFT JOIN upload_pending_completions USING(media_store_id)\n" +
                "WHERE media_store_id >= ?\n" +
                "AND (\n" +
                "uploaded_media_id IS NOT NULL\n" +
                "OR upload_pending_completions.media_store_id IS NOT NULL\n" +
                ")\n" +
                "ORDER BY media_store_id"
    }

    override fun execute(db: DB): Query.Result<List<DeviceMedia>> {
        val uploaded = mutableListOf<DeviceMedia>()
        var entry: DeviceMedia
        db.query(QUERY, minMediaStoreId).use { c ->
            while (c.moveToNext()) {
                // Columns 0 to 4 are read by position, and only column 4 may be null.
                entry = DeviceMedia(c.getLong(0), c.getInt(1), c.getString(2), c.getLong(3), c.getStringOrNull(4))
                uploaded.add(entry)
            }
        }

        return Query.Result(
            changes = emptyList(),
            result = uploaded,
        )
    }
}
