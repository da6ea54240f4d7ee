/*
 * Sends log records to Android logcat. The logger name becomes the tag, and the java.util.logging
 * level is mapped to a logcat priority.
 */
package com.norrorio.android.logging

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

class LogCatHandler : Handler() {
  override fun publish(record: LogRecord?) {
    if (record == null) {
      return
    }

    if (!super.isLoggable(record)) {
      return
    }

    var name = record.loggerName ?: "anonymous"
    if (name.length > MAX_TAG_LENGTH) {
      // Keeps the end of the name, so a 40-character name loses its first 10 characters.
      name = name.substring(name.length - MAX_TAG_LENGTH)
    }

    try {
      when (record.thrown) {
      null -> Log.println(
        getAndroidLevel(record.level), name,
        maskMessage(record.message))
      else -> {
        // The stack trace is appended to the same logcat entry after ": ".
        Log.println(
          getAndroidLevel(record.level), name,
          maskMessage(record.message) + ": " + Log.getStackTraceString(record.thrown))
      }
    }

    } catch (e: RuntimeException) {
      // A logcat failure is reported under a fixed tag instead of being thrown back into the
      // logging call.
      Log.e("AndroidLoggingHandler", "Error logging message.", e)
    }
  }

  private fun getAndroidLevel(level: Level): Int {
    val value = level.intValue()
    return when {
      // Thresholds compare int values, so any level falls into the band below it; for example FINE
      // (500) is under INFO (800) and maps to DEBUG.
      value >= Level.SEVERE.intValue() -> Log.ERROR
      value >= Level.WARNING.intValue() -> Log.WARN
      value >= Level.INFO.intValue() -> Log.INFO
      else -> Log.DEBUG
    }
  }

  /**
   * Nothing is buffered, so flush and close have no work.
   */
  override fun flush() {}

  override fun close() {}

  companion object {
    /**
     * Longer logger names are cut down to their last characters for the tag.
     */
    private const val MAX_TAG_LENGTH = 30
  }
}
