/*
 * Holds two fixed composable lambdas for lazy list items that show a not-found view. One is for a
 * search with no matches and one is for an empty contact list. Each lambda loads its own drawable
 * and string during composition and hands both to KLNotFoundView.
 */
package com.norrorio.android.ui.directshare.contactselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLNotFoundView

/**
 * The lambdas are held as vals, so each one is built once and the same instance is reused
 * everywhere.
 */
internal object `ComposableSingletons$ContactSelectionKt` {
    // Shown when a contact search has no matches.
    @Suppress("ktlint:standard:property-naming")
    internal val noResultsItem: @Composable LazyItemScope.() -> Unit = {
        val painter = painterResource(R.drawable.ic_no_results)
        KLNotFoundView(
            message = stringResource(R.string.no_result),
            imagePainter = painter,
        )
    }

    // Shown when there are no contacts at all.
    @Suppress("ktlint:standard:property-naming")
    internal val emptyContactsItem: @Composable LazyItemScope.() -> Unit = {
        val painter = painterResource(R.drawable.ic_empty_contacts)
        KLNotFoundView(
            message = stringResource(R.string.empty_contacts_message),
            imagePainter = painter,
        )
    }
}
