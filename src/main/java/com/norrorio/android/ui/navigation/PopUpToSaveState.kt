package com.norrorio.android.ui.navigation

import androidx.navigation.PopUpToBuilder

/**
 * PopUpTo setup that saves the state of the entries being popped by setting saveState.
 */
internal object PopUpToSaveState : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.saveState = true
    }
}
