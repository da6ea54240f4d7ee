package com.norrorio.android.db

/**
 * [Change] indicating a successful upload of the entry at [position].
 */
data class DeviceTimelineEntryUploaded(val position: Int)
    : Change()
