/*
 * Forwards sync scheduling to SyncWorker.enqueue using the held context.
 */
package com.norrorio.android.sync

import android.content.Context

class SyncWorkerManager(private val context: Context) {

    suspend fun enqueue() {
        SyncWorker.enqueue(context)
    }
}
