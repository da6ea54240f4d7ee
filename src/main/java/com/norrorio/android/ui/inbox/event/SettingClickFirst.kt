/*
 * Forwards a no-argument call straight to the wrapped setting-click callback.
 */
package com.norrorio.android.ui.inbox.event

class SettingClickFirst(private val onSettingClick: () -> Unit) : () -> Unit {
    override fun invoke() = onSettingClick()
}
