/*
 * A java.util.logging Handler that writes each record to Crashlytics as a single text line.
 * Records at SEVERE with an attached exception also report that exception. The message passes
 * through maskMessage before it is added to the line.
 */
package com.norrorio.android.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

class CrashlyticsHandler : Handler() {
    override fun publish(record: LogRecord) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        val message = maskMessage(record.message)
        // A WARNING record from logger "analytics" with message "x" becomes "5: analytics: x",
        // since Log.WARN is 5.
        val line = StringBuilder().append(getAndroidLevel(record.level)).append(": ").append(record.loggerName)
            .append(": ").append(message).toString()
        crashlytics.log(line)

        val throwable = record.thrown
        // Exceptions on records below SEVERE appear only as text lines and are never recorded.
        if (record.level == Level.SEVERE && throwable != null) {
            crashlytics.recordException(throwable)
        }
    }

    /**
     * Levels are compared by intValue, so CONFIG (700) and FINE (500) both fall below INFO (800)
     * and map to Log.DEBUG.
     */
    private fun getAndroidLevel(level: Level): Int = when {
        level.intValue() >= Level.SEVERE.intValue() -> Log.ERROR
        level.intValue() >= Level.WARNING.intValue() -> Log.WARN
        level.intValue() >= Level.INFO.intValue() -> Log.INFO
        else -> Log.DEBUG
    }

    /**
     * publish hands each record to Crashlytics at once, so there is nothing to flush or release.
     */
    override fun flush() {}

    override fun close() {}
}
