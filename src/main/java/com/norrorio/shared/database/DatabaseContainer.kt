/*
 * Holds the shared database behind a lazily started coroutine, so the driver is created on a
 * background dispatcher only when first awaited and then reused.
 */
package com.norrorio.shared.database

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class DatabaseContainer(databaseDriverFactory: DatabaseDriverFactory) {
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * LAZY means nothing runs until the first await or start, and later awaits get the same
     * instance; if creation throws, every await rethrows that failure.
     */
    val databaseDeferred: Deferred<SharedDatabase> = scope.async(start = CoroutineStart.LAZY) {
        val driver = databaseDriverFactory.createDriver()
        SharedDatabase(driver)
    }
}
