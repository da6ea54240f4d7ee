/*
 * Navigation options block that pops back to the collection feed route.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.internal.Lambda

internal object FullScreenCollectionFeedOptions : Lambda<Unit>(1), (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // Inclusive popUpTo also removes the existing collection feed entry, so the new one
        // replaces it.
        builder.popUpTo("collection_feed_route", FullScreenPopUpToInclusive)
    }
}
