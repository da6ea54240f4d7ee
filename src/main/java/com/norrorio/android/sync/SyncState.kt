/*
 * Closed set of sync states; only Downloading and Error carry data.
 */
package com.norrorio.android.sync

sealed class SyncState {
    object Connecting : SyncState()
    object Disconnected : SyncState()
    data class Downloading(val progress: Float) : SyncState()
    data class Error(val error: Throwable) : SyncState()
    object Listening : SyncState()
}
