/*
 * Change that carries an id and newPath, published to Manager observers.
 */
package com.norrorio.android.db

data class DeviceMediaPathUpdated(val id: Long, val newPath: String)
    : Change()
