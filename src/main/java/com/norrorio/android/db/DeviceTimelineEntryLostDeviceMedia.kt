package com.norrorio.android.db

/**
 * An entry has lost its underlying [DeviceMedia].
 */
data class DeviceTimelineEntryLostDeviceMedia(val position: Int)
    : Change()
