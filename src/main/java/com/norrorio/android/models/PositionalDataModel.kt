/*
 * Keeps a window of items from a positional data provider loaded around a requested position and
 * broadcasts each new snapshot as a State to subscribers. A single actor coroutine handles all
 * requests in order: subscription requests, provider state changes forwarded by a launched job,
 * and loadAround calls. Loads run as async children of the actor, and the actor selects between
 * the next message and the pending load. Any new message cancels the pending load. When a load
 * finishes, the actor replaces the buffer and, if positions were fetched, sends a NewPositions
 * state.
 */
package com.norrorio.android.models

import com.norrorio.android.providers.PositionalDataProvider
import java.io.Closeable
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException

class PositionalDataModel<T, S>(
        private val provider: PositionalDataProvider<T, S>,
        private val strongBufferSize: Int,
        private val weakBufferSize: Int = strongBufferSize - 1,
        private val coroutineContext: CoroutineContext = Dispatchers.Default,
        broadcastCapacity: Int = 1,
        private val isPremiumUserFlow: Flow<Boolean>
): Closeable {

    /**
     * Messages handled by the actor; NewSubscription carries a deferred that the actor completes
     * with the current state and a freshly opened broadcast subscription.
     */
    private sealed class ActorMsg<T> {
        class NewSubscription<T>: ActorMsg<T>() {
            val result = CompletableDeferred<Subscription<T>>()
        }
        data class NewProviderState<T>(val state: PositionalDataProvider.State): ActorMsg<T>()
        data class NewLoadAroundPosition<T>(val position: Int): ActorMsg<T>()
    }

    /**
     * Loaded window: data covers the weak positions, strong is the centred inner part where a
     * request needs no load, and updatedPositions are the positions newly fetched by the load that
     * produced it.
     */
    data class Buffer<T>(
            val data: List<T>,
            val count: Int,
            /** Positions around the middle of [data], at most `strongBufferSize` wide */
            val strong: IntRange,
            /** Positions covered by [data] */
            val weak: IntRange,
            val updatedPositions: IntRange
    ) {

        companion object {
            /**
             * Shared by every T because its data list is empty; its strong and weak ranges come
             * out empty (0..-1).
             */
            private val empty = create<Any>(emptyList(), 0, IntRange.EMPTY, 0, 0)

            @Suppress("UNCHECKED_CAST")
            fun <T> empty(): Buffer<T> = empty as Buffer<T>

            /**
             * Builds the ranges from the window start: position 10, 7 items, strongBufferSize 3
             * gives mid 13, strong 12..14 and weak 10..16. The strong end is clamped to the data
             * end and its start to zero.
             */
            fun <T> create(
                    data: List<T>,
                    count: Int,
                    updatedPositions: IntRange,
                    position: Int,
                    strongBufferSize: Int
            ): Buffer<T> {
                val midIndex = position + data.size / 2
                val strongStartIndex = max(midIndex - strongBufferSize / 2, 0)
                val strongEndIndex = min(midIndex + strongBufferSize / 2 + 1, position + data.size)
                val strongIndexRange = strongStartIndex until strongEndIndex
                val weakStartIndex = position
                val weakEndIndex = position + data.size
                val weakIndexRange = weakStartIndex until weakEndIndex
                return Buffer(data, count, strongIndexRange, weakIndexRange, updatedPositions)
            }
        }
    }

    /**
     * Insert, Remove, Move, Update and Invalidated mirror provider operations; NewPositions is
     * emitted by the model itself when a load adds items at positions.
     */
    sealed class Change {
        object Invalidated : Change()
        data class Removed(val position: Int) : Change()
        data class Inserted(val position: Int) : Change()
        data class Moved(val fromPosition: Int, val toPosition: Int) : Change()
        data class Updated(val position: Int) : Change()
        data class NewPositions(val position: Int, val size: Int) : Change()
    }

    data class State<T>(
            val count: Int,
            val position: Int,
            val data: List<T>,
            val latestChange: Change
    )

    data class Subscription<T>(
            val state: State<T>,
            val channel: ReceiveChannel<State<T>>
    )

    /**
     * Written and sent only from the actor, so a subscriber's snapshot and the broadcasts that
     * follow it come from the same sequence.
     */
    private var _state = State<T>(0, 0, emptyList(), Change.Invalidated)

    private val stateChannel = BroadcastChannel<State<T>>(broadcastCapacity)

    /**
     * Set by each load, so a provider state change reloads around the most recent requested
     * position.
     */
    private var lastAroundPosition: Int = 0

    private val _actor = GlobalScope.actor<ActorMsg<T>>(coroutineContext) {
        // Count -1 makes every load return the buffer unchanged until the first provider state
        // arrives.
        var buffer = Buffer.create<T>(emptyList(), -1, IntRange.EMPTY, 0, strongBufferSize)
        // Read once; the actor suspends here before handling any message until the flow emits.
        val isPremiumUser = isPremiumUserFlow.first()
        var deferredBuffer: Deferred<Buffer<T>>? = null
        try {
            while (!channel.isClosedForReceive) {
                select<Unit> {
                    channel.onReceive {
                        // Each message drops the in-flight load; NewLoadAroundPosition and
                        // NewProviderState start a new one from the current buffer.
                        deferredBuffer?.cancel()
                        when (it) {
                            is ActorMsg.NewSubscription -> {
                                // Taking the snapshot and opening the channel in the actor means
                                // no state is sent between the two.
                                it.result.complete(Subscription(_state, stateChannel.openSubscription()))
                                deferredBuffer = null
                            }
                            is ActorMsg.NewProviderState -> {
                                // A provider change discards all loaded data but keeps the new
                                // count, so the reload around lastAroundPosition fetches fresh
                                // items.
                                val newBuffer = Buffer.create<T>(emptyList(), it.state.count, IntRange.EMPTY, 0, strongBufferSize)
                                buffer = newBuffer
                                _state = State(it.state.count, 0, emptyList(), toChange(it.state.lastOp))
                                stateChannel.send(_state)
                                deferredBuffer = async { onAroundPosition(newBuffer, lastAroundPosition, isPremiumUser) }
                            }
                            is ActorMsg.NewLoadAroundPosition -> {
                                val newBuffer = buffer
                                deferredBuffer = async { onAroundPosition(newBuffer, it.position, isPremiumUser) }
                            }
                        }
                    }

                    deferredBuffer?.onAwait {
                        deferredBuffer = null
                        buffer = it
                        // Loads that fetched nothing (request already covered, or empty list)
                        // change the buffer silently.
                        if (!buffer.updatedPositions.isEmpty()) {
                            _state = State(
                                    count = buffer.count,
                                    position = buffer.weak.first,
                                    data = buffer.data,
                                    latestChange = Change.NewPositions(
                                            position = buffer.updatedPositions.first,
                                            size = buffer.updatedPositions.last + 1 - buffer.updatedPositions.first
                                    )
                            )
                            stateChannel.send(_state)
                        }
                    }
                }
            }
            // Closing stateChannel ends every subscriber's channel when the actor stops; only an
            // unexpected error is passed on as the close cause.
            stateChannel.close()
        } catch (e: CancellationException) {
            stateChannel.close()
        } catch (e: ClosedReceiveChannelException) {
            stateChannel.close()
        } catch (e: Throwable) {
            stateChannel.close(e)
        }
    }

    /**
     * Forwards the provider's current state, if any, and then every later state to the actor;
     * consume cancels the provider channel when this job ends.
     */
    private val subscription = GlobalScope.launch(coroutineContext) {
        provider.subscribe().apply {
            channel.consume {
                state?.let {
                    _actor.send(ActorMsg.NewProviderState(it))
                }
                for (providerState in this) {
                    _actor.send(ActorMsg.NewProviderState(providerState as PositionalDataProvider.State))
                }
            }
        }
    }

    /**
     * Property initializers run first, so the actor and provider job are already started when
     * these checks run. The default weakBufferSize is even because strongBufferSize must be odd.
     */
    init {
        check(strongBufferSize >= 1) { "strongBufferSize must be greater or equal to 1" }
        check(strongBufferSize % 2 != 0) { "strongBufferSize must be odd" }
        check(weakBufferSize >= 0) { "weakBufferSize less than 0" }
        check(weakBufferSize % 2 == 0) { "weakBufferSize must be even" }
    }

    /**
     * Closing the actor's channel ends its loop, which then closes stateChannel.
     */
    override fun close() {
        subscription.cancel()
        _actor.close()
    }

    /**
     * NonCancellable lets the send and the wait for the actor's reply finish even if the caller is
     * cancelled meanwhile.
     */
    suspend fun subscribe(): Subscription<T> = withContext(NonCancellable) {
        val request = ActorMsg.NewSubscription<T>()
        _actor.send(request)
        request.result.await()
    }

    suspend fun getPosition(search: S): Int? = provider.getPosition(search)

    /**
     * Returns at once; the request reaches the actor from its own coroutine.
     */
    fun loadAround(position: Int) {
        GlobalScope.launch(coroutineContext) {
            _actor.send(ActorMsg.NewLoadAroundPosition(position))
        }
    }

    /**
     * Returns a buffer whose updatedPositions are empty when no fetch is needed: empty list,
     * position inside strong, or position in the weak margin on a side that already reaches the
     * list start or end.
     */
    private suspend fun onAroundPosition(buffer: Buffer<T>, aroundPosition: Int, isPremiumUser: Boolean): Buffer<T> {
        lastAroundPosition = aroundPosition
        if (buffer.count <= 0) return buffer.copy(updatedPositions = IntRange.EMPTY)
        if (aroundPosition in buffer.strong) return buffer.copy(updatedPositions = IntRange.EMPTY)
        if (aroundPosition in buffer.weak) {
            if (aroundPosition < buffer.strong.first && buffer.weak.first == 0) {
                return buffer.copy(updatedPositions = IntRange.EMPTY)
            } else if (aroundPosition >= buffer.strong.last && buffer.weak.last == buffer.count - 1) {
                return buffer.copy(updatedPositions = IntRange.EMPTY)
            }
        }

        // Centres a window of strongBufferSize + weakBufferSize on the position, shifted back when
        // it would pass the end. With sizes 3 and 2 and count 100, position 50 gives 48 until 53
        // and position 99 gives 95 until 100.
        val loadStart = when {
            strongBufferSize / 2 + aroundPosition + 1 + weakBufferSize / 2 > buffer.count -> max((buffer.count - strongBufferSize - weakBufferSize), 0)
            else -> max(aroundPosition - strongBufferSize / 2 - weakBufferSize / 2, 0)
        }
        val loadEnd = min(loadStart + strongBufferSize + weakBufferSize, buffer.count)
        val loadRange = loadStart until loadEnd
        // Part of the wanted range already loaded; empty (first > last) when the ranges are
        // disjoint or the buffer holds nothing.
        val loadData = overlap(buffer.weak, loadRange)
        return if (loadData.isEmpty()) {
            val data = provider.getData(loadStart, loadEnd - loadStart, isPremiumUser)
            Buffer.create(data, buffer.count, loadStart until loadStart + data.size, loadStart, strongBufferSize)
        } else {
            val data = ArrayList<T>(loadEnd - loadStart)
            val loadDataStartIndex = loadData.first - buffer.weak.first
            val loadDataEndIndex = loadData.last - buffer.weak.first
            // Window moved forward: old items form its head, so only the tail is fetched. From
            // weak 48..52 and position 52, the window 50 until 55 keeps 50..52 and fetches 53..54.
            if (loadData.first - loadStart == 0) {
                data.addAll(buffer.data.subList(loadDataStartIndex, loadDataEndIndex + 1))
                data.addAll(provider.getData(loadData.last + 1, loadEnd - loadData.last - 1, isPremiumUser))
                Buffer.create(data, buffer.count, loadData.last + 1 until loadEnd, loadStart, strongBufferSize)
            } else {
                data.addAll(provider.getData(loadStart, loadData.first - loadStart, isPremiumUser))
                data.addAll(buffer.data.subList(loadDataStartIndex, loadDataEndIndex + 1))
                Buffer.create(data, buffer.count, loadStart until loadData.first, loadStart, strongBufferSize)
            }
        }
    }

    private fun toChange(op: PositionalDataProvider.Op): Change {
        return when (op) {
            PositionalDataProvider.Op.Invalidate -> Change.Invalidated
            is PositionalDataProvider.Op.Insert -> Change.Inserted(op.position)
            is PositionalDataProvider.Op.Remove -> Change.Removed(op.position)
            is PositionalDataProvider.Op.Update -> Change.Updated(op.position)
            is PositionalDataProvider.Op.Move -> Change.Moved(op.fromPosition, op.toPosition)
        }
    }

    /**
     * Intersection of two ranges; disjoint inputs give first greater than last, which isEmpty
     * reports as empty.
     */
    private fun overlap(overlap: IntRange, other: IntRange) = IntRange(
            max(overlap.first, other.first),
            min(overlap.last, other.last)
    )
}
