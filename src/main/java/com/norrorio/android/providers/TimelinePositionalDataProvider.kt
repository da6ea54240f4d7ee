/*
 * Serves device-timeline rows to a paged, position-based consumer and pushes count and change
 * notifications to subscribers. The first subscribe registers a change observer on the manager and
 * seeds a state holding the current row count and an Invalidate op. Later subscribers reuse that
 * state and each gets its own channel subscription. Database changes reach onChange, and setState
 * turns each one into a new state with an adjusted count and a positional op, then broadcasts it.
 * getData pages rows by offset, and getPosition maps a year and month to an offset; close detaches
 * the observer and closes the channel.
 */
package com.norrorio.android.providers

import com.norrorio.android.db.Change
import com.norrorio.android.db.DeviceTimelineCountChanged
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.DeviceTimelineEntryInserted
import com.norrorio.android.db.DeviceTimelineEntryLostDeviceMedia
import com.norrorio.android.db.DeviceTimelineEntryMoved
import com.norrorio.android.db.DeviceTimelineEntryUploaded
import com.norrorio.android.db.Manager
import com.norrorio.android.db.queries.queryDeviceTimelineCount
import com.norrorio.android.viewmodels.ThumbnailViewModel
import com.norrorio.shared.network.model.MediaType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class TimelinePositionalDataProvider(private val manager: Manager, private val context: CoroutineContext) :
    PositionalDataProvider<ThumbnailViewModel.Data, YearMonth> {
    companion object {
        /**
         * Rows are ordered newest first, with date_taken_rand breaking ties, so an offset points
         * at the same row while the table is unchanged. LIMIT takes the offset and then the row
         * count. getData reads columns 0 to 12 by index, so reordering this select list means
         * changing getData too.
         */
        private const val SQL = "SELECT\n" +
                "dt.media_store_id,\n" +
                "dm.data,\n" +
                "dm.uploaded_media_id,\n" +
                "dm.media_type,\n" +
                "dt.remote_media_id,\n" +
                "rm.thumbnail_url,\n" +
                "rm.video_playback_url,\n" +
                "rm.media_type,\n" +
                "dt.date_taken_year,\n" +
                "dt.date_taken_month,\n" +
                "dt.date_taken,\n" +
                "rm.reference,\n" +
                "rm.video_duration_seconds\n" +
                "FROM device_timeline AS dt\n" +
                "LEFT JOIN device_media AS dm USING(media_store_id)\n" +
                "LEFT JOIN remote_media AS rm ON dt.remote_media_id = rm.media_id\n" +
                "ORDER BY dt.date_taken DESC, dt.date_taken_rand DESC\n" +
                "LIMIT ?,?"

        // Counts the timeline entries that lie after the searched month.
        private const val SQL_SEARCH_POSITION = "SELECT\n" +
                "count(*)\n" +
                "FROM device_timeline\n" +
                "WHERE date_taken_year > ? OR (date_taken_year = ? AND date_taken_month > ?)"
    }

    /**
     * Each openSubscription receives only states sent after it opens, which is why subscribe hands
     * back the current state together with the subscription.
     */
    private val _channel = BroadcastChannel<PositionalDataProvider.State>(1)
    /**
     * Null until the first subscribe, so it also marks whether the observer is registered; the
     * count-relative branches of setState build on it.
     */
    private var _state: PositionalDataProvider.State? = null

    override suspend fun subscribe() = withContext(context) {
        if (_state == null) {
            manager.addObserver(this@TimelinePositionalDataProvider, ::onChange)
            val count = manager.queryDeviceTimelineCount()
            _state = PositionalDataProvider.State(count, PositionalDataProvider.Op.Invalidate)
        }
        PositionalDataProvider.Subscription(_state!!, _channel.openSubscription())
    }

    override suspend fun getData(
        position: Int,
        size: Int,
        isPremiumUser: Boolean?
    ): List<ThumbnailViewModel.Data> =
        withContext(context) {
            // position is the row offset and size the maximum row count, so near the end fewer
            // rows come back.
            manager.query(SQL, position, size).use { cursor ->
                ArrayList<ThumbnailViewModel.Data>().apply {
                    while (cursor.moveToNext()) {
                        // A null media_store_id means the entry has no local copy, so no Local is
                        // built.
                        val localMediaStoreId = cursor.getLongOrNull(0)
                        // The local media type compares the raw integer with IMAGE.raw; any other
                        // value becomes VIDEO.
                        val local = if (localMediaStoreId != null) ThumbnailViewModel.Local(
                            localMediaStoreId,
                            cursor.getString(1),
                            cursor.getStringOrNull(2),
                            if (cursor.getInt(3) == MediaType.IMAGE.raw) MediaType.IMAGE else MediaType.VIDEO
                        )
                        else null
                        val remoteMediaId = cursor.getStringOrNull(4)
                        // The thumbnail is read only when a remote id exists, and a remote row
                        // without a thumbnail still yields no Remote.
                        val thumbnailUrl = if (remoteMediaId != null) cursor.getStringOrNull(5) else null
                        val remote =
                            if (remoteMediaId != null && thumbnailUrl != null) {
                                // The remote media_type column holds text; only "image" maps to
                                // IMAGE, and any other value is treated as video.
                                ThumbnailViewModel.Remote(
                                    remoteMediaId,
                                    thumbnailUrl,
                                    cursor.getStringOrNull(6),
                                    if (cursor.getString(7) == "image") MediaType.IMAGE else MediaType.VIDEO,
                                    cursor.getString(11),
                                    cursor.getLongOrNull(12)
                                )
                            } else null
                        // Every row produces a Data, even when both local and remote are null.
                        add(
                            ThumbnailViewModel.Data(
                                cursor.getInt(8),
                                cursor.getInt(9),
                                cursor.getLong(10),
                                local,
                                remote,
                                isPremiumUser
                            )
                        )
                    }
                }
            }
        }

    /**
     * With search 2021/5, this counts rows in later years or in 2021 months 6 to 12. If 40 rows
     * match, it returns 40, which is the offset of the first May 2021 row in the descending order.
     */
    override suspend fun getPosition(search: YearMonth): Int = withContext(context) {
        manager.queryLong(
            SQL_SEARCH_POSITION,
            search.year,
            search.year,
            search.month
        ).toInt()
    }

    fun close() {
        // The observer is removed before the channel closes, so no new change reaches the closed
        // channel.
        manager.removeObservers(this)
        _channel.close()
    }

    /**
     * Changes that do not concern the device timeline are ignored.
     */
    private fun onChange(change: Change) {
        when (change) {
            is DeviceTimelineCountChanged -> setState(change)
            is DeviceTimelineEntryInserted -> setState(change)
            is DeviceTimelineEntryMoved -> setState(change)
            is DeviceTimelineEntryLostDeviceMedia -> setState(change)
            is DeviceTimelineEntryUploaded -> setState(change)
            is DeviceTimelineEntryDeleted -> setState(change)
            else -> {}
        }
    }

    /**
     * The update is launched, so onChange returns at once, and it runs on the provider's context.
     * Count changes build on the previous state: count 10 followed by an insert at position 3
     * gives State(11, Insert(3)).
     */
    private fun setState(change: Change) = GlobalScope.launch(context) {
        _state = when (change) {
            is DeviceTimelineCountChanged -> PositionalDataProvider.State(
                change.count,
                PositionalDataProvider.Op.Invalidate
            )
            is DeviceTimelineEntryInserted -> PositionalDataProvider.State(
                _state!!.count + 1,
                PositionalDataProvider.Op.Insert(
                    change.position
                )
            )
            is DeviceTimelineEntryMoved -> PositionalDataProvider.State(
                _state!!.count, PositionalDataProvider.Op.Move(change.oldPosition, change.newPosition)
            )
            is DeviceTimelineEntryLostDeviceMedia -> PositionalDataProvider.State(
                _state!!.count, PositionalDataProvider.Op.Update(change.position)
            )
            is DeviceTimelineEntryUploaded -> PositionalDataProvider.State(
                _state!!.count,
                PositionalDataProvider.Op.Update(change.position)
            )
            is DeviceTimelineEntryDeleted -> PositionalDataProvider.State(
                _state!!.count - 1,
                PositionalDataProvider.Op.Remove(change.position)
            )
            else -> return@launch
        }
        // Broadcasts the new state to every open subscription.
        _channel.send(_state!!)
    }
}
