/*
 * Holds one SyncManager that containers given this instance register handlers with.
 */
package com.norrorio.shared.sync

class SyncContainer {
    val syncManager = SyncManager()
}
