/*
 * Change that carries an oldPosition and newPosition pair for Manager observers.
 */
package com.norrorio.android.db

data class DeviceTimelineEntryMoved(val oldPosition: Int, val newPosition: Int)
    : Change()
