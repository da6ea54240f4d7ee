/*
 * Maps a list index to a content type by applying contentType to that entry of items.
 */
package com.norrorio.android.ui.inbox.participant

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
