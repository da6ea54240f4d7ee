/*
 * Mutable holder for a free-up-space flag and byte count, defaulting to false and -1.
 */
package com.norrorio.android.models

class NavigationModel {
    var showFreeUpSpace = false
    var freeUpSpaceBytes: Long = -1
}
