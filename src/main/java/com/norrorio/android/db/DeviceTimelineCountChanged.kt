/*
 * Change that carries a count, delivered to observers registered with Manager.
 */
package com.norrorio.android.db

data class DeviceTimelineCountChanged(val count: Int)
    : Change()
