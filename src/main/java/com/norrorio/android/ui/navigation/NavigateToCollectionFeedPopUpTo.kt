/*
 * PopUpTo setup that sets inclusive, so the target entry is popped too, the same as
 * PopUpToInclusive.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object NavigateToCollectionFeedPopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
