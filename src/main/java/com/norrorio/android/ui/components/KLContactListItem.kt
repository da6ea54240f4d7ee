/*
 * Draws one contact row as a Compose Surface: the optional leading, icon and trailing slots sit
 * around a text column in a Row, and any slot passed as null is left out. The caller owns the
 * checked state. The item only reports taps through onCheckChanged, and it changes only when a new
 * checked value is passed back in. Whether that callback is given decides both the background
 * colour and whether the row can be toggled at all.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Applied only at the start edge, so the leading slot has no gap on its right.
 */
private val leadingHorizontalPadding = 8.dp
/**
 * Shared by the icon and trailing slots, so both keep the same horizontal spacing.
 */
private val iconHorizontalPadding = 8.dp
private val iconVerticalPadding = 8.dp

/**
 * A custom list item for contact lists.
 *
 * This provides mandatory text, optional secondary text, and icon properties.
 */
@Composable
fun ContactListItem(
    modifier: Modifier = Modifier,
    text: @Composable () -> Unit,
    checked: Boolean = false,
    onCheckChanged: ((Boolean) -> Unit)? = null,
    secondaryText: (@Composable () -> Unit)? = null,
    leading: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    trailing: (@Composable () -> Unit)? = null,
    backgroundColor: Color? = null,
) {
    // An explicit backgroundColor always wins. Otherwise a row without a callback, or a checked
    // row, uses the background colour, and only an unchecked toggleable row uses surface; for
    // example, callback set and checked false gives surface.
    val resolvedBackground =
        backgroundColor
            ?: if (onCheckChanged == null || checked) {
                MaterialTheme.colors.background
            } else {
                MaterialTheme.colors.surface
            }
    Surface(
        shape = MaterialTheme.shapes.small,
        color = resolvedBackground,
        modifier =
            if (onCheckChanged != null) {
                // With indication null no ripple is drawn, but press interactions still go to the
                // passed interactionSource.
                modifier.toggleable(
                    value = checked,
                    interactionSource = interactionSource,
                    indication = null,
                    onValueChange = onCheckChanged,
                )
            } else {
                // Without a callback the row is not clickable and the caller's modifier is used
                // unchanged.
                modifier
            },
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (leading != null) {
                Box(
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = leadingHorizontalPadding),
                    contentAlignment = Alignment.Center,
                ) { leading() }
            }
            if (icon != null) {
                Box(
                    modifier =
                        Modifier
                            .padding(
                                horizontal = iconHorizontalPadding,
                                vertical = iconVerticalPadding,
                            ).align(Alignment.CenterVertically),
                    contentAlignment = Alignment.TopStart,
                ) { icon() }
            }
            // weight(1f) gives the text column all width left after the fixed slots, which keeps
            // trailing pinned to the end.
            Column(
                modifier =
                    Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .height(IntrinsicSize.Max),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                text()
                if (secondaryText != null) {
                    // The gap is added only with secondary text, so a single-line row has no
                    // trailing space.
                    Spacer(Modifier.height(8.dp))
                    secondaryText()
                }
            }
            if (trailing != null) {
                // Padding comes before size, so the slot content gets 32dp and the box takes 48dp
                // in total.
                Box(
                    modifier =
                        Modifier
                            .padding(
                                horizontal = iconHorizontalPadding,
                                vertical = iconVerticalPadding,
                            ).size(32.dp)
                            .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.Center,
                ) { trailing() }
            }
        }
    }
}
