/*
 * Turns each content change notification into a scan: onChange logs the change and starts
 * scanner.scan() in a coroutine on GlobalScope, so the callback returns without waiting for the
 * scan.
 */
package com.norrorio.android.mediastore

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import java.util.logging.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Change callbacks arrive on the given handler, which defaults to the main looper.
 */
class MediaStoreObserver(private val scanner: Scanner, handler: Handler = Handler(Looper.getMainLooper())) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        log.info("Media store changed.")
        GlobalScope.launch { scanner.scan() }
    }

    companion object {
        private val log = Logger.getLogger("media_store_observer")
    }
}
