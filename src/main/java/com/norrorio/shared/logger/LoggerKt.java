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
        LoggerLevel level1;
        switch (level) {
            case WARNING:
                level1 = LoggerLevel.WARN;
                break;
            case VERBOSE:
                level1 = LoggerLevel.DEBUG;
                break;
            case ASSERT:
                level1 = LoggerLevel.ERROR;
                break;
            default:
                // valueOf throws IllegalArgumentException for any Napier level without a
                // same-named constant; VERBOSE and ASSERT are mapped above for that reason.
                level1 = LoggerLevel.valueOf(level.name());
                break;
        }
        return level1;
    }
}
