package com.norrorio.android.logging

/**
 * Events sent by name through [Analytics.sendAnalyticsEvent]. HOMESLSTSC is sent when a scan passes
 * the media previewed on the photos timeline.
 */
enum class AnalyticsEnum {
    HOMESLSTSC,
}
