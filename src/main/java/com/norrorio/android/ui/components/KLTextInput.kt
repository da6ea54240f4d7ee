/*
 * Provides an outlined text input with app colours on a surface-coloured background. It also
 * provides small icon and placeholder composables that fit the input's slots.
 */
package com.norrorio.android.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.norrorio.android.R
import androidx.compose.foundation.background
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import com.norrorio.android.common.theme.onsurface2

/**
 * A trailing-icon slot value that draws the clear-text drawable tinted onSurface. Unlike
 * ClearTextIcon, it has no click handler.
 */
val clearTextIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_clear_text),
        contentDescription = null,
        tint = MaterialTheme.colors.onSurface,
    )
}

/**
 * The default colors read isError, which is declared earlier in the parameter list, so the text
 * uses the error colour when isError is true and onsurface2 otherwise. Passing your own colors
 * removes that switch.
 */
@Composable
fun KLTextInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    maxLines: Int = 1,
    enabled: Boolean = true,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    textStyle: TextStyle = MaterialTheme.typography.subtitle2,
    shape: Shape = MaterialTheme.shapes.small,
    colors: TextFieldColors =
        NorrorioTextFieldDefaults.outlinedTextFieldColors(
            textColor = if (isError) {
                MaterialTheme.colors.error
            } else {
                MaterialTheme.colors.onsurface2
            },
        ),
) {
    // The surface background uses the same shape as the field, so the fill follows the outline's
    // corners.
    val inputModifier = modifier.background(
        color = MaterialTheme.colors.surface,
        shape = shape,
    )
    // singleLine is derived from maxLines. The default of 1 gives a single-line field, while
    // maxLines = 3 lets the text wrap to up to three visible lines.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        isError = isError,
        singleLine = maxLines == 1,
        modifier = inputModifier,
        keyboardOptions = keyboardOptions,
        textStyle = textStyle,
        maxLines = maxLines,
        keyboardActions = keyboardActions,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        colors = colors,
    )
}

/**
 * Unlike clearTextIconLambda, this icon is clickable and calls onClearClick; the caller has to
 * clear the text.
 */
@Composable
fun ClearTextIcon(onClearClick: () -> Unit) {
    IconButton(
        onClick = onClearClick,
        content = {
            Icon(
                painter = painterResource(R.drawable.ic_clear),
                contentDescription = null,
                tint = MaterialTheme.colors.onSurface,
            )
        },
    )
}

@Composable
fun SearchLeadingIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_search),
        contentDescription = null,
        tint = MaterialTheme.colors.onSurface,
    )
}

/**
 * Uses subtitle2, the same style as the input's default text, but in onsurface2.
 */
@Composable
fun PlaceholderText(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.subtitle2.copy(
            color = MaterialTheme.colors.onsurface2,
        ),
    )
}
