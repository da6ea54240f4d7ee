/*
 * A single shared no-op handler for Offset callbacks that discards the offset.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.ui.geometry.Offset

object IgnoreOffset : (Offset) -> Unit {
    override fun invoke(offset: Offset) = Unit
}
