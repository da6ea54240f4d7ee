/*
 * A Change reporting that a web socket offset moved from oldOffset to newOffset.
 */
package com.norrorio.android.db

data class WebSocketOffsetChanged(
    val oldOffset: Long,
    val newOffset: Long
) : Change()
