/*
 * Function object that writes each received name into the held MutableState, which recomposes
 * anything reading it.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.runtime.MutableState

class MyInfoNameSetter(private val nameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(name: String) {
        nameState.value = name
    }
}
