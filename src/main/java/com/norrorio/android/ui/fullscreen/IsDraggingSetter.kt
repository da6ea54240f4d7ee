/*
 * Exposes a MutableState<Boolean> as a (Boolean) -> Unit callback; each call overwrites the held
 * value.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.runtime.MutableState

/**
 * Compose readers of this state recompose after each write.
 */
internal class IsDraggingSetter(private val isDragging: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(isDragging: Boolean) {
        this.isDragging.value = isDragging
    }
}
