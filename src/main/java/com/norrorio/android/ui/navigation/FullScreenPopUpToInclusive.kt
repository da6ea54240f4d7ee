package com.norrorio.android.ui.navigation

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.internal.Lambda

internal object FullScreenPopUpToInclusive : Lambda<Unit>(1), (PopUpToBuilder) -> Unit {
        override fun invoke(p1: PopUpToBuilder) {
            // Inclusive also removes the popUpTo destination itself, not just the entries above
            // it.
            p1.inclusive = true
        }
    }
