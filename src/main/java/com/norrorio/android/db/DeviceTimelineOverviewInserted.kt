/*
 * Change that carries a single position, delivered to Manager observers.
 */
package com.norrorio.android.db

data class DeviceTimelineOverviewInserted(val position: Int)
    : Change()
