/*
 * Holds one Napier DebugAntilog, created once when the class loads, and returns that same instance
 * on every call.
 */
package com.norrorio.shared.logger;

import io.github.aakira.napier.Antilog;
import io.github.aakira.napier.DebugAntilog;

public abstract class PlatformAntilogKt {
    private static final Antilog PlatformAntilog;
    static {
        DebugAntilog debugAntilog = new DebugAntilog();
        PlatformAntilog = debugAntilog;
    }

    public static final Antilog getPlatformAntilog() {
        return PlatformAntilog;
    }
}
