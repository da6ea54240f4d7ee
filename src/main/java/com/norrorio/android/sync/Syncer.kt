/*
 * Keeps a local database in step with a server's media, timeline and directory changes. prefetch
 * downloads the profile and, when no websocket offset is stored, fetches the server's last offset
 * and runs a full download, reporting its progress. fetchPreviousSession then connects the
 * websocket, reads a first message giving the number of buffered changes, and applies each later
 * message until that backlog is handled. streamUpdates applies live messages after that, or
 * reports OutOfSync when no offset is stored. Every applied message has its offset recorded
 * through setRemoteSyncState.
 */
package com.norrorio.android.sync

import com.norrorio.android.err
import com.norrorio.android.db.Database
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.logger
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.sync.SyncResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class Syncer(
    private val database: Database,
    private val downloader: SyncDownloader,
    private val webSocket: SyncWebSocket,
    private val shared: SharedContainer,
    private val dataStoreManager: DataStoreManager
) {
    private val log = logger()
    /**
     * ignoreUnknownKeys lets the initial message carry more fields than WebSocketInitials declares
     * without the decode failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Emitted by the three flows to report progress, with Done ending the prefetch and
     * previous-session phases.
     */
    sealed class State

    /**
     * The local database is out of sync with the server.
     */
    object OutOfSync : State()

    /**
     * Prefetching the media metadata.
     */
    data class Prefetching(val progress: Double) : State()

    /**
     * Fetching the updates from the previous session with the websocket.
     */
    data class FetchingPreviousSession(val progress: Double) : State()

    /**
     * The local database is in sync with the server.
     */
    object Done : State()

    /**
     * Downloads media metadata for prefetching.
     */
    fun prefetch(): Flow<State> = flow {
        downloader.downloadProfile()

        val offset = dataStoreManager.websocketOffset.first()
        /**
         * A zero offset means no sync position is stored, so a full download is needed; otherwise
         * the flow goes straight to Done.
         */
        if (offset == 0L) {
            // getLastOffset is given a callback that clears remote state, and the offset it
            // returns is passed to download.
            val lastOffset = webSocket.getLastOffset {
                database.resetRemoteState()
            }

            // Zero progress is emitted before download produces any value, so observers see the
            // phase start at once.
            emit(Prefetching(0.0))
            downloader.download(lastOffset)
                .map { progress -> Prefetching(progress) }
                .collect { state -> emit(state) }
        }

        emit(Done)
    }

    fun fetchPreviousSession(): Flow<State> = flow {
        // -1 is a sentinel meaning the initial message carrying buffered_items has not arrived
        // yet.
        var bufferedItemsToProcess = -1L
        var currentSyncedItems = 0L

        fun isFirstWebsocketMessageReceived(): Boolean {
            return bufferedItemsToProcess != -1L
        }

        // Done when only a few items were buffered or all of them have been handled.
        fun isInitialSyncDone(): Boolean {
            // Example with a threshold of 10: buffered_items 4 is done on the first message, while
            // buffered_items 50 is done only after 50 messages are handled.
            return bufferedItemsToProcess < WEB_SOCKET_OFFSET_THRESHOLD || bufferedItemsToProcess == currentSyncedItems
        }

        try {
            webSocketConnect()
                .onCompletion {
                    log.info("fetchPreviousSession completed")
                }
                .collect(postMessage@ { message ->
                    log.info("Got initial websocket message: $message")
                    val jsonString = message

                    if (!isFirstWebsocketMessageReceived()) {
                        // The first message is a header, decoded rather than applied; only
                        // buffered_items is used from it.
                        val messageParsed = json.decodeFromString<WebSocketInitials>(jsonString)
                        bufferedItemsToProcess = messageParsed.buffered_items

                        if (isInitialSyncDone()) {
                            emit(Done)
                        }
                        return@postMessage
                    }
                    handleWebSocketMessage(jsonString)
                    currentSyncedItems += 1

                    // With 50 buffered items, progress after 25 handled messages is 25 / 50 = 0.5.
                    // Collection is not stopped here after Done is emitted.
                    if (isInitialSyncDone()) {
                        log.info("Initial sync done, counter = $currentSyncedItems")
                        emit(Done)
                    } else {
                        val progress = currentSyncedItems.toDouble() / bufferedItemsToProcess
                        emit(FetchingPreviousSession(progress))
                        log.info("FetchingPreviousSession($progress)")
                    }
                })
        } catch (e: Exception) {
            // Any exception lands here, including errors rethrown by handleWebSocketMessage, and
            // the phase still ends with Done.
            emit(Done)
            log.err("failed to connect websocket", e)
        }
    }

    private suspend fun handleWebSocketMessage(text: String) {
        // The shared sync manager handles the text first. On Retry its error is rethrown with no
        // local change. On Fail the sync state is reset to 0 before the rethrow. The local apply
        // below runs only on Ok.
        val result = shared.syncManager.handle(text)
        when (result) {
            SyncResult.Ok -> {}
            is SyncResult.Retry -> throw result.error
            is SyncResult.Fail -> {
                log.err("Failed to handle web socket message and will re-sync.", result.error)
                database.setRemoteSyncState(0L)
                throw result.error
            }
        }

        // Each branch applies one change and then records that message's offset, so the stored
        // position follows the last applied change.
        val msg = WebsocketMessage.parse(text)
        log.info("Received web socket message: $msg")

        when (msg) {
            is WebsocketMessage.MediaCreated -> {
                database.insertRemoteMedia(msg.media)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.MediaUpdated -> {
                database.updateRemoteMedia(msg.media)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.MediaDeleted -> {
                database.deleteRemoteMedia(msg.mediaId)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.TimelineMediaCreated -> {
                database.insertRemoteTimelineEntry(msg.entry)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.TimelineMediaUpdated -> {
                // Only the media id and its duplicate ids are passed to the update.
                database.updateRemoteTimelineEntry(msg.entry.mediaId, msg.entry.duplicateMediaIds)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.TimelineMediaDeleted -> {
                database.deleteRemoteTimelineEntry(msg.mediaId)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.DirectoryCreated -> {
                database.insertDirectory(msg.directory)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.DirectoryUpdated -> {
                database.updateDirectory(msg.directory)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.DirectoryDeleted -> {
                database.deleteDirectory(msg.directoryId)
                database.setRemoteSyncState(msg.offset)
            }

            is WebsocketMessage.Unknown -> {
                // An unrecognised message still advances the offset, so it does not block later
                // messages.
                database.setRemoteSyncState(msg.offset)
            }
        }
    }

    /**
     * Handle events from the websocket to stay in sync once the local
     * database is in sync with the server.
     */
    fun streamUpdates(): Flow<State> = flow {
        val offset = dataStoreManager.websocketOffset.first()
        // Without a stored offset, the flow emits OutOfSync and ends without connecting.
        if (offset == 0L) {
            emit(OutOfSync)
            return@flow
        }

        webSocketConnect()
            .drop(1)
            .collect { message ->
                val jsonString = message
                handleWebSocketMessage(jsonString)
            }
    }

    /**
     * The offset is passed as a lambda, so the stored value is read whenever connect invokes it,
     * not when this function is called.
     */
    private fun webSocketConnect() = webSocket.connect(
        { dataStoreManager.websocketOffset.first() },
        { database.resetRemoteState() }
    )

    /**
     * The property names match the snake_case JSON keys so they decode directly.
     */
    @Serializable
    data class WebSocketInitials(
        val buffered_items: Long,
        val last_offset: Long,
    )

    companion object {
        // Compared against buffered_items: smaller backlogs count as synced as soon as the header
        // arrives.
        const val WEB_SOCKET_OFFSET_THRESHOLD = 10
    }
}
