/*
 * Adapts shared-module log calls to the app's loggers. The tag names the logger, and "Commons" is
 * used when the tag is null. DEBUG and INFO both log at info level and drop the throwable.
 */
package com.norrorio.android.logging

import com.norrorio.android.err
import com.norrorio.android.warn
import com.norrorio.shared.logger.LoggerLevel
import com.norrorio.shared.logger.LoggerOutput

class CommonLoggerOutput : LoggerOutput {
    override fun log(level: LoggerLevel, tag: String?, throwable: Throwable?, message: String) {
        val log = logger(tag ?: "Commons")

        when (level) {
            LoggerLevel.DEBUG -> log.info(message)
            LoggerLevel.INFO -> log.info(message)
            LoggerLevel.WARN -> log.warn(message, throwable)
            LoggerLevel.ERROR -> log.err(message, throwable)
        }
    }
}
