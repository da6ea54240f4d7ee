package com.norrorio.android.sync

import com.norrorio.android.logging.logger
import com.norrorio.android.network.WebSocketClosedException
import com.norrorio.android.util.ExponentialDelayAlgorithm
import com.norrorio.android.util.retryWithDelay
import com.norrorio.android.warn
import java.util.concurrent.CancellationException
import java.util.logging.Logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.takeWhile

/**
 * Manages synchronization updates from a [Syncer], providing streams for connection status, update progress,
 * and initiation progress.
 *
 *  The synchronization process consists of three asynchronous operations:
 *
 *  1-  Updating:
 *      Fetches updates from the previous sync session.
 *      The status of this operation is exposed as [update].
 *
 *  2-  Initiating:
 *      Prefetches data from the syncer.
 *      The status of this operation is exposed as [initiate].
 *
 *  3-  Listening:
 *      Establishes a continuous stream for updates. If the stream throws an error, it
 *      will be retried with an exponential backoff.
 *      The status of this operation is exposed as [listen].
 *      ⚠️ This process is only started after both the update and the initiation have completed.
 *
 * All operations run in an internal scope which is stopped by [cancel].
 */
class SyncManager(
    syncer: Syncer
) {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    private val log = logger()
    /**
     * Completed at most once and never reset. Any later completion is ignored.
     */
    private val updateCompleted = CompletableDeferred<Unit>()
    private val initiationCompleted = CompletableDeferred<Unit>()

    /**
     * Indicates the state of the synchronization stream.
     *
     * The `listen` flow emits `true` unless the syncer reports that it is out of sync.
     * On failure the listening operation is restarted with an exponential backoff of at most 1 minute.
     */
    val listen: Flow<Boolean> = syncer.streamUpdates().createSharedFlow(
        logger = log,
        name = "listening",
        onStartAction = {
            updateCompleted.await()
            initiationCompleted.await()
        }
    ).map {
        // Convert the update state into Boolean
        it !is Syncer.OutOfSync
    }.retryWithDelay(
        ExponentialDelayAlgorithm(
            maxMillis = 60_000L
        )
    ) { cause: Throwable, _ ->
        log.warn("Failed to listen. ${ (cause as? WebSocketClosedException)?.run { "ClosedException code is: $code" } }", cause)
        // Returning true retries after every failure, with no limit on attempts.
        true
    }

    /**
     * Reports the progress of updates from the previous synchronization session.
     *
     * Completes once the syncer stops reporting [Syncer.FetchingPreviousSession].
     */
    val update: Flow<Double> = syncer.fetchPreviousSession().createSharedFlow(
        logger = log,
        name = "fetching previous session",
        onCompletionAction = { updateCompleted.complete(Unit) }
    ).takeWhile {
        // Take only while the item is an instance of Syncer.FetchingPreviousSession
        it is Syncer.FetchingPreviousSession
    }.map {
        // Convert the update state into its progress as a Double
        (it as Syncer.FetchingPreviousSession).progress
    }

    /**
     * Reports the progress of the prefetching.
     *
     * Completes once the syncer stops reporting [Syncer.Prefetching].
     */
    val initiate: Flow<Double> = syncer.prefetch().createSharedFlow(
        logger = log,
        name = "prefetching",
        onCompletionAction = { initiationCompleted.complete(Unit) },
        onStartAction = {}
    ).takeWhile {
        // Take only while the item is an instance of Syncer.Prefetching
        it is Syncer.Prefetching
    }.map {
        // Convert the update state into its progress as a Double
        (it as Syncer.Prefetching).progress
    }

    /**
     * Shared with replay 1, so a late subscriber gets the latest value. With
     * replayExpirationMillis 0, the cache is dropped as soon as the last subscriber leaves. A
     * retrying subscriber then restarts the upstream instead of receiving the same cached failure
     * again.
     */
    private fun <T> Flow<T>.createSharedFlow(
        logger: Logger,
        name: String,
        onCompletionAction: ((Throwable?) -> Unit)? = null,
        onStartAction: (suspend () -> Unit)? = null
    ): Flow<T> {
        // onStart and onCompletion come before catch, so onCompletion still sees the upstream
        // exception rather than a normal finish.
        return this
            .onStart {
                // Runs before the upstream is collected. For listen this means streamUpdates is
                // not collected until both deferreds complete.
                onStartAction?.invoke()
                logger.info("$name started")
            }.onCompletion { result ->
                if (result != null && result !is CancellationException) {
                    logger.warn("$name completed by exception", result)
                } else {
                    logger.info("$name completed")
                    // Reached only on normal completion or cancellation. After a failure the
                    // deferred stays incomplete, so listening keeps waiting.
                    onCompletionAction?.invoke(result)
                }
            }
            .map { Result.success(it) }
            // Failures are wrapped so that they are shared with the subscribers and rethrown there.
            .catch { emit(Result.failure(it)) }
            .shareIn(
                scope = scope,
                started = SharingStarted.WhileSubscribed(
                    replayExpirationMillis = 0
                ),
                replay = 1
            )
            .map { it.getOrThrow() }
    }

    /**
     * Stops every shared upstream. The scope cannot be restarted afterwards.
     */
    fun cancel() = scope.cancel()
}
