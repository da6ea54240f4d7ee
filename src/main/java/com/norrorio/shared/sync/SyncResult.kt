package com.norrorio.shared.sync

/**
 * The result of a synchronization attempt, which can either
 * succeed, definitively fail, or fail transiently such that it should be retried later.
 */
sealed class SyncResult {
    /**
     * Synchronization succeeded.
     */
    object Ok : SyncResult()

    /**
     * Synchronization failed.
     */
    data class Fail(val error: Throwable) : SyncResult()

    /**
     * Synchronization failed transiently and can be attempted again.
     */
    data class Retry(val error: Throwable) : SyncResult()
}
