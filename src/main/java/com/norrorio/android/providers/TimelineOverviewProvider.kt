/*
 * Serves a list of (year, month) rows from device_timeline_overview, newest first, to positional
 * paging consumers and pushes row-count changes to them. The first subscribe registers a database
 * observer and seeds the cached state with the counted rows and an Invalidate op. Later database
 * changes flow through onChange into setState, which updates the cached state and broadcasts it.
 * Queries and state access run on the injected coroutine context, except in getPosition.
 */
package com.norrorio.android.providers

import com.norrorio.android.db.Change
import com.norrorio.android.db.DeviceTimelineOverviewChanged
import com.norrorio.android.db.DeviceTimelineOverviewInserted
import com.norrorio.android.db.DeviceTimelineOverviewRemoved
import com.norrorio.android.db.Manager
import com.norrorio.android.viewmodels.TimelineScrollViewModel.Data
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimelineOverviewProvider(
    private val manager: Manager,
    private val context: CoroutineContext
) : PositionalDataProvider<Data, Data> {

    internal var _state: PositionalDataProvider.State? = null
    /**
     * Capacity 1 holds one pending state; a new subscriber gets no earlier values, so subscribe
     * hands back the current state along with the channel.
     */
    internal val _channel = BroadcastChannel<PositionalDataProvider.State>(1)

    override suspend fun subscribe(): PositionalDataProvider.Subscription {
        return withContext(context) {
            if (_state == null) {
                manager.addObserver(this@TimelineOverviewProvider, this@TimelineOverviewProvider::onChange)
                // The table is counted only once; after that, counts come from change events.
                val count = manager.queryLong(SQL_COUNT).toInt()
                _state = PositionalDataProvider.State(count, PositionalDataProvider.Op.Invalidate)
            }
            val state = _state!!
            val channel = _channel.openSubscription()
            PositionalDataProvider.Subscription(state, channel)
        }
    }

    override suspend fun getData(
        position: Int,
        size: Int,
        isPremiumUser: Boolean?
    ): List<Data> {
        return withContext(context) {
            // In SQLite, LIMIT ?,? takes offset then row count, so position is the offset and size
            // is the page length.
            val cursor = manager.query(SQL_QUERY, position, size)
            cursor.use {
                val result = ArrayList<Data>()
                while (it.moveToNext()) {
                    val year = it.getInt(0)
                    val month = it.getInt(1)
                    result.add(Data(year, month))
                }
                result
            }
        }
    }

    override suspend fun getPosition(search: Data): Int {
        // Counts rows that sort before search in the descending order, e.g. rows 2024/3, 2024/1,
        // 2023/12 with search 2023/12 gives 2.
        return manager.queryLong(
            SQL_SEARCH,
            search.year,
            search.year,
            search.month
        ).toInt()
    }

    /**
     * Change types not about the timeline overview are ignored.
     */
    internal fun onChange(change: Change) {
        when (change) {
            is DeviceTimelineOverviewChanged,
            is DeviceTimelineOverviewInserted,
            is DeviceTimelineOverviewRemoved -> setState(change)
            else -> {}
        }
    }

    private fun setState(change: Change): Job = GlobalScope.launch(context) {
        // Insert and remove adjust the cached count by one and rely on subscribe having set
        // _state; a changed event carries the full count.
        val state = when (change) {
            is DeviceTimelineOverviewChanged -> PositionalDataProvider.State(
                change.count,
                PositionalDataProvider.Op.Invalidate
            )
            is DeviceTimelineOverviewInserted -> PositionalDataProvider.State(
                _state!!.count + 1,
                PositionalDataProvider.Op.Insert(change.position)
            )
            is DeviceTimelineOverviewRemoved -> PositionalDataProvider.State(
                _state!!.count - 1,
                PositionalDataProvider.Op.Remove(change.position)
            )
            else -> return@launch
        }
        // The cache is set before sending, so later subscribe calls start from this state.
        _state = state
        _channel.send(state)
    }

    companion object {
        private const val SQL_COUNT = "SELECT count(*) FROM device_timeline_overview"
        private const val SQL_QUERY =
            "SELECT year,month FROM device_timeline_overview ORDER BY year DESC,month DESC LIMIT ?,?"
        private const val SQL_SEARCH =
            "SELECT count(*) FROM device_timeline_overview WHERE year > ? OR (year = ? AND month > ?)"
    }
}
