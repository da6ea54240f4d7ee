/*
 * Each call returns a new Compose mutable state starting at false, never a shared one.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ShareModeState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
