/*
 * Callback that receives one log entry as its level, tag, throwable and message.
 */
package com.norrorio.shared.logger;

public interface LoggerOutput {
    void log(LoggerLevel level, String tag, Throwable throwable, String message);
}
