/*
 * Turns a log record into text: a one-letter level, a UTC RFC 3339 timestamp, the logger name and
 * the masked message, then any stack trace, ending with a newline.
 */
package com.norrorio.android.logging

import com.norrorio.android.DateUtils
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Calendar
import java.util.TimeZone
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord

internal class FileHandlerFormatter : Formatter() {
  /**
   * This one calendar is reset for every record, so format is synchronized to keep concurrent
   * calls from mixing timestamps.
   */
  private val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

  @Synchronized
  override fun format(record: LogRecord?): String {
    return if (record == null) {
      ""
    } else {
      val sw = StringWriter()
      val pw = PrintWriter(sw)
      // Only exact INFO, WARNING and SEVERE get their own letters; FINE, CONFIG and custom levels
      // all print as O.
      val level = when (record.level) {
      Level.INFO -> "I"
      Level.WARNING -> "W"
      Level.SEVERE -> "E"
      else -> "O"
    }
      cal.timeInMillis = record.millis
      val timestamp = DateUtils.formatRfc3339(cal)
      // The base Formatter's formatMessage localizes the message and fills in its parameters
      // before masking.
      val message = formatMessage(record)

      pw.print("$level $timestamp ${record.loggerName}: ${maskMessage(message)}")
      record.thrown?.also {
        pw.println()
        it.printStackTrace(pw)
      }
      pw.println()
      pw.close()
      sw.toString()
    }
  }
}
