/*
 * Maps the concrete SyncServiceReal implementation onto the SyncService interface.
 */
package com.norrorio.android.sync

object SyncModule {
    interface Bindings {
        fun bindSyncService(real: SyncServiceReal): SyncService
    }
}
