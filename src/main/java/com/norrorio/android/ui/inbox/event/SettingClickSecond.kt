/*
 * Passes each invocation unchanged to the wrapped setting-click callback, adding nothing.
 */
package com.norrorio.android.ui.inbox.event

class SettingClickSecond(private val onSettingClick: () -> Unit) : () -> Unit {
    override fun invoke() = onSettingClick()
}
