/*
 * Each call creates a new Compose state that starts as false, and its type also allows null.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ShareModeStateFactory : () -> MutableState<Boolean?> {
    override fun invoke(): MutableState<Boolean?> {
        return mutableStateOf<Boolean?>(false)
    }
}
