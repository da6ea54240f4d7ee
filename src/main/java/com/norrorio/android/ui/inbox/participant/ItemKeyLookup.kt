/*
 * Maps a list index to a key by applying key to that entry.
 */
package com.norrorio.android.ui.inbox.participant

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
