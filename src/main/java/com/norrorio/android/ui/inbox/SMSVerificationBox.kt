/*
 * Renders a prompt that asks the user to verify by SMS, as a warning box with a title, description
 * and call-to-action button. A tap on the button only forwards to onClick.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.ctaBackground
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.ui.components.KLButton
import com.norrorio.android.ui.components.KLWarningBox

/**
 * The modifier parameter applies only to the outer warning box. The inner button keeps its own
 * fixed padding and height.
 */
@Composable
fun SMSVerificationBox(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The box uses the ctaBackground colour, and the primary-coloured button goes into its
    // actionButton slot.
    KLWarningBox(
        modifier = modifier,
        title = stringResource(R.string.sms_verification),
        description = stringResource(R.string.sms_verification_text),
        backgroundColor = MaterialTheme.colors.ctaBackground,
        actionButton = {
        KLButton(
            onClick = onClick,
            colors = ButtonDefaults.textButtonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            ),
            cornerSize = CornerSize(16.dp),
            modifier = Modifier
                .padding(bottom = 16.dp)
                .height(56.dp)
        ) {
            // The 56dp horizontal padding widens the button around its short label. The button
            // itself is fixed at 56dp tall with 16dp rounded corners.
            Text(
                text = stringResource(R.string.verify),
                modifier = Modifier.padding(horizontal = 56.dp, vertical = 8.dp),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.lead1
            )
        }
    })
}
