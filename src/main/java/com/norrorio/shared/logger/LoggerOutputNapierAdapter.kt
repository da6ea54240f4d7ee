package com.norrorio.shared.logger

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.Napier

/**
 * An adapter which writes logs from Napier's output.
 *
 * @param loggerOutput the client output
 * @constructor creates a Logger API log adapter.
 */
internal class LoggerOutputNapierAdapter(private val loggerOutput: LoggerOutput) : Antilog() {
  override fun performLog(priority: Napier.Level,
                          tag: String?,
                          throwable: Throwable?,
                          message: String?) {
    // Null messages are dropped entirely, even when a throwable is present.
    if (message != null) {
      val messageLoggerType = LoggerKt.fromInternalLevel(priority)

      loggerOutput.log(messageLoggerType, tag, throwable, message)
    }
  }
}
