/*
 * Severity levels for log output, declared from least to most severe.
 */
package com.norrorio.shared.logger;

public enum LoggerLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR;
}
