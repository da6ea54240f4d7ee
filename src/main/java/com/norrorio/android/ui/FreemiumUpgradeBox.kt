/*
 * Builds an upgrade prompt: a warning box with a title, a description and a row holding a "Not
 * Now" and an "Upgrade" button. Each button reports its tap through the callback the caller passes
 * in. The composable keeps no state of its own, so the caller decides what a tap does and whether
 * the box stays on screen.
 */
package com.norrorio.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrorio.android.common.theme.ctaBackground
import com.norrorio.android.common.theme.transparent
import com.norrorio.android.ui.components.KLButton
import com.norrorio.android.ui.components.KLTextButton
import com.norrorio.android.ui.components.KLWarningBox

@Composable
fun FreemiumUpgradeBox(
    priceStr: String,
    title: String,
    description: String,
    onUpgradeButtonClick: () -> Unit,
    onNotNowButtonClick: () -> Unit
) {
    // The 8dp bottom padding spaces the box from what follows it. The button row goes in as the
    // box's action slot, and the background comes from the theme's ctaBackground colour.
    KLWarningBox(
        modifier = Modifier.padding(bottom = 8.dp),
        title = title,
        description = description,
        actionButton = {
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The background is the theme's transparent colour with alpha forced to 0, so only
                // the "Not Now" label shows.
                KLTextButton(
                    onClick = onNotNowButtonClick,
                    modifier = Modifier.padding(start = 8.dp).weight(0.5f),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.transparent.copy(alpha = 0f)
                    )
                ) {
                    Text(text = "Not Now")
                }

                // Both buttons take weight 0.5f, so they split the row's leftover width in equal
                // halves. The fixed 56dp height and the primary/onPrimary colours set this button
                // apart.
                KLButton(
                    modifier = Modifier.padding(end = 8.dp).weight(0.5f).height(56.dp),
                    onClick = { onUpgradeButtonClick() },
                    colors = ButtonDefaults.textButtonColors(
                        backgroundColor = MaterialTheme.colors.primary,
                        contentColor = MaterialTheme.colors.onPrimary
                    ),
                    cornerSize = CornerSize(16.dp)
                ) {
                    Text(text = "Upgrade")
                }
            }
        },
        backgroundColor = MaterialTheme.colors.ctaBackground
    )
}
