/*
 * PopUpTo setting that removes the target destination from the back stack too.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object InclusivePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
