package com.norrorio.android.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import java.io.Closeable
import java.util.logging.Logger

/**
 * Bound service that keeps the app alive in the background while some
 * background work is running. It is bound when the work starts and unbound
 * when the returned [Closeable] is closed.
 */
class BackgroundService : Service() {

    companion object {
        private val log = Logger.getLogger("background_service")
    }

    /**
     * Returns a plain Binder with no interface, because callers only need the binding to exist and
     * never call the service.
     */
    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        log.info("onCreate")
    }

    /**
     * Performs binding of [BackgroundService]
     */
    class BackgroundManager(
        private val context: Context
    ) : com.norrorio.android.BackgroundManager {

        override fun startBackgroundJob(): Closeable {
            val connection = EmptyServiceConnection()
            val intent = Intent(context, BackgroundService::class.java)
            val closeable: Closeable
            // BIND_AUTO_CREATE creates the service if needed and keeps it alive while this binding
            // lasts.
            if (context.bindService(
                    intent, connection,
                    Context.BIND_AUTO_CREATE
                )
            ) {
                // Unbinding must use the same connection object that was bound.
                closeable = Closeable { context.unbindService(connection) }
            } else {
                log.warning("Failed to bind background service.")
                context.unbindService(connection)
                // If binding fails, closing does nothing, so callers can always close without
                // checking.
                closeable = Closeable { }
            }
            return closeable
        }
    }

    override fun onDestroy() {
        log.info("onDestroy")
        super.onDestroy()
    }
}
