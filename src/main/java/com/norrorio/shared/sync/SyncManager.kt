package com.norrorio.shared.sync

import com.norrorio.shared.util.RWMutex
import kotlinx.serialization.json.Json

/**
 * Hands each incoming sync message to every registered handler. Handling waits while any
 * [pause] block runs, and pause blocks wait while a message is handled (a pause inside a handler
 * runs at once).
 */
class SyncManager {
    private val handlers = mutableListOf<suspend (SyncMessage) -> SyncResult>()
    private val mutex = RWMutex()

    fun register(handler: suspend (SyncMessage) -> SyncResult) {
        handlers += handler
    }

    suspend fun <T> pause(block: suspend () -> T): T = mutex.withReadLock(block)

    suspend fun handle(text: String): SyncResult {
        val message = try {
            json.decodeFromString(SyncMessage.serializer(), text)
        } catch (e: Exception) {
            return SyncResult.Fail(e)
        }
        return mutex.withWriteLock {
            handlers.map { it(message) }.firstOrNull { it != SyncResult.Ok } ?: SyncResult.Ok
        }
    }

    companion object {
        internal val json = Json { ignoreUnknownKeys = true }
    }
}
