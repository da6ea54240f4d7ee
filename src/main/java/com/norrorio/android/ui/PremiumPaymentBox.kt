/*
 * Shows the payment error warning box with a fix-it button, taking the title, text and button
 * label from string resources. The caller's onFixItClick is passed straight to the button, which
 * gets 16 dp padding and a minimum width of 186 dp.
 */
package com.norrorio.android.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLNegativePrimaryButton
import com.norrorio.android.ui.components.KLWarningBox

@Composable
fun PremiumPaymentBox(modifier: Modifier = Modifier, onFixItClick: () -> Unit) {
    KLWarningBox(
        modifier,
        title = stringResource(id = R.string.payment_error_title),
        description = stringResource(id = R.string.payment_error_text),
        actionButton = {
        KLNegativePrimaryButton(
            Modifier
                .padding(16.dp)
                .sizeIn(minWidth = 186.dp),
            text = { Text(stringResource(id = R.string.fix_it)) },
            onButtonClick = onFixItClick
        )
    })
}
