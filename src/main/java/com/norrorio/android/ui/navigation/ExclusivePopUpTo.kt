/*
 * PopUpTo setting that keeps the target destination on the back stack.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object ExclusivePopUpTo : (PopUpToBuilder) -> Unit {

    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
