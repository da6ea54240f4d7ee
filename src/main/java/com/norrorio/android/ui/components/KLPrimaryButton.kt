/*
 * Builds filled buttons of fixed height that differ only in background color: the theme's primary
 * color, or its error color for the negative variant. Both public functions forward to a private
 * base, which passes the height, click callback and color to KLButton and fills its row with
 * optional icon and text slots.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Either slot may be null, and with both null the button shows an empty row; the caller's modifier
 * comes first and the 56 dp height is chained after it.
 */
@Composable
private fun BaseButton(
    modifier: Modifier = Modifier,
    text: (@Composable RowScope.() -> Unit)? = null,
    icon: (@Composable RowScope.() -> Unit)? = null,
    onButtonClick: () -> Unit,
    backgroundColor: Color,
) {
    KLButton(
        modifier = modifier.height(56.dp),
        onClick = onButtonClick,
        colors = ButtonDefaults.buttonColors(backgroundColor)
    ) {
        icon?.invoke(this)
        // The 8 dp gap appears only when both slots are present, so a lone icon or text gets no
        // stray spacing; the icon always precedes the text.
        if (icon != null && text != null) {
            Spacer(Modifier.width(8.dp))
        }
        text?.invoke(this)
    }
}

@Composable
fun RowScope.PrimaryButtonText(str: String, modifier: Modifier = Modifier) {
    Text(
        text = str,
        modifier = modifier.align(Alignment.CenterVertically),
        color = MaterialTheme.colors.onPrimary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.button,
    )
}

@Composable
fun KLNegativePrimaryButton(
    modifier: Modifier = Modifier,
    text: (@Composable RowScope.() -> Unit)? = null,
    icon: (@Composable RowScope.() -> Unit)? = null,
    onButtonClick: () -> Unit,
) {
    BaseButton(
        modifier = modifier,
        text = text,
        icon = icon,
        onButtonClick = onButtonClick,
        backgroundColor = MaterialTheme.colors.error,
    )
}

@Composable
fun KLPrimaryButton(
    modifier: Modifier = Modifier,
    text: (@Composable RowScope.() -> Unit)? = null,
    icon: (@Composable RowScope.() -> Unit)? = null,
    onButtonClick: () -> Unit,
) {
    BaseButton(
        modifier = modifier,
        text = text,
        icon = icon,
        onButtonClick = onButtonClick,
        backgroundColor = MaterialTheme.colors.primary,
    )
}
