/*
 * Shows SMSVerificationBox as a padded lazy-list item and passes navigateToVerification straight
 * through. It can only be invoked with a LazyItemScope receiver.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class EventsVerificationItem(private val navigateToVerification: () -> Unit) {

    @Composable
    operator fun LazyItemScope.invoke() =
        SMSVerificationBox(navigateToVerification, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}
