/*
 * Function object that returns null for every item it is given.
 */
package com.norrorio.android.ui.inbox.participant

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
