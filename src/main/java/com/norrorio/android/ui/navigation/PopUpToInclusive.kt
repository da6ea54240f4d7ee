package com.norrorio.android.ui.navigation

import androidx.navigation.PopUpToBuilder

/**
 * PopUpTo setup that also pops the target destination itself by setting inclusive.
 */
internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
