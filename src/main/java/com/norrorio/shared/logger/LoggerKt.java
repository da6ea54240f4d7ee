package com.norrorio.shared.logger;

import io.github.aakira.napier.Antilog;
import io.github.aakira.napier.Napier;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class LoggerKt {
    /**
     * takeLogarithm clears Napier's current antilogs before the new ones are added, so repeated
     * calls do not duplicate output.
     */
    public static final void setupLogging(List<? extends LoggerOutput> outputs, boolean withoutPlatformAntilog) {
        List<Antilog> antilogs;
        // With withoutPlatformAntilog set and outputs null, no antilog is registered and nothing
        // is logged.
        if (withoutPlatformAntilog) {
            antilogs = new ArrayList<Antilog>();
        } else {
            antilogs = CollectionsKt.mutableListOf(PlatformAntilogKt.getPlatformAntilog());
        }
        if (outputs != null) {
            for (LoggerOutput output : outputs) {
                antilogs.add(new LoggerOutputNapierAdapter(output));
            }
        }
        Napier.INSTANCE.takeLogarithm();
        if (antilogs != null) {
            for (Object object : antilogs) {
                Napier.INSTANCE.base((Antilog) object);
            }
        }
    }

    // Napier's WARNING maps to WARN, VERBOSE to DEBUG and ASSERT to ERROR; other levels map by name.
    static final LoggerLevel fromInternalLevel(Napier.Level level) {
        LoggerLevel loggerLevel;
        switch (level) {
            case WARNING:
                loggerLevel = LoggerLevel.WARN;
                break;
            case VERBOSE:
                loggerLevel = LoggerLevel.DEBUG;
                break;
            case ASSERT:
                loggerLevel = LoggerLevel.ERROR;
                break;
            default:
                // valueOf throws IllegalArgumentException for any Napier level without a
                // same-named constant; VERBOSE and ASSERT are mapped above for that reason.
                loggerLevel = LoggerLevel.valueOf(level.name());
                break;
        }
        return loggerLevel;
    }
}
