/*
 * Enters share mode by setting the shared flag that the top bar reads.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.MutableState

internal class ShareStartAction(
        private val shareMode: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        shareMode.value = true
    }
}
