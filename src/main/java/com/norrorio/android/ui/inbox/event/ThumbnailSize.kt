/*
 * Three thumbnail sizes, each integer size double the one before.
 */
package com.norrorio.android.ui.inbox.event

enum class ThumbnailSize(val size: Int) {
    SMALL(250),
    MEDIUM(500),
    LARGE(1000)
}
