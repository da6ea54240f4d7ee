/*
 * Holds two fixed composable lambdas for event creation: placeholder text for the event name and
 * the create button's label.
 */
package com.norrorio.android.ui.directshare.createEvent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.PlaceholderText

internal object `ComposableSingletons$CreateEventContentKt` {
    @Suppress("ktlint:standard:property-naming")
    internal val eventNamePlaceholder: @Composable () -> Unit = {
        PlaceholderText(stringResource(R.string.create_new_event_dialog_name))
    }

    /**
     * The RowScope receiver lets this lambda fill content slots that expect row-scoped children.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val createEventButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.create_event_title))
    }
}
