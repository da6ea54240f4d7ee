/*
 * Shows PremiumPaymentBox as a padded lazy-list item whose click passes one fixed billing address
 * to openExternalLink. It is declared as a LazyItemScope extension, so it can only be invoked
 * inside a lazy list item.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrorio.android.ui.PremiumPaymentBox

class EventsPremiumPaymentItem(private val openExternalLink: (String) -> Unit) {

    @Composable
    operator fun LazyItemScope.invoke() =
        PremiumPaymentBox(
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            remember(openExternalLink) {
                { openExternalLink("https://app.photo-service.example/account/billing") }
            }
        )
}
