package com.norrorio.android.providers

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * This provider can give access to a paged dataset.
 * It provides access to the (unpaged) count value and allows jumping to a specific position.
 */
interface PositionalDataProvider<out T, in S> {

    /**
     * Last change to the dataset, given as positions in the unpaged dataset; Invalidate carries no
     * position.
     */
    sealed class Op {
        class Insert(val position: Int) : Op()
        class Update(val position: Int) : Op()
        class Remove(val position: Int) : Op()
        class Move(val fromPosition: Int, val toPosition: Int) : Op()
        object Invalidate : Op()
    }

    /**
     * count is the unpaged total, not the size of one page.
     */
    data class State(
        val count: Int,
        val lastOp: Op
    )

    data class Subscription(
        val state: State?,
        val channel: ReceiveChannel<*>
    )

    suspend fun subscribe(): Subscription

    suspend fun getData(position: Int, size: Int, isPremiumUser: Boolean?): List<T>

    suspend fun getPosition(search: S): Int?
}
