/*
 * Change that carries a single position, delivered to Manager observers.
 */
package com.norrorio.android.db

data class DeviceTimelineOverviewRemoved(val position: Int)
    : Change()
