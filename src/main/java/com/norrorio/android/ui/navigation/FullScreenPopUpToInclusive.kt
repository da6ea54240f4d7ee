/*
 * Shared popUpTo block that marks the pop inclusive, so the target route itself is removed too.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.internal.Lambda

internal object FullScreenPopUpToInclusive : Lambda<Unit>(1), (PopUpToBuilder) -> Unit {
        override fun invoke(builder: PopUpToBuilder) {
            builder.inclusive = true
        }
    }
