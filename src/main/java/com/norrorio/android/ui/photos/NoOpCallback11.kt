/*
 * Callback that does nothing when invoked, for places that require an action.
 */
package com.norrorio.android.ui.photos

object NoOpCallback11 : () -> Unit {
    override fun invoke() {
    }
}
