/*
 * Shows a modal dialog with an optional title, a single-line text field and confirm and cancel
 * buttons, and returns the typed text through a callback. The field's text lives in one remembered
 * state: the text field writes it on each change and the confirm button reads it, and a null value
 * counts as empty wherever it is read. The title is taken from either a string resource id or a
 * plain string. The field is a BasicTextField wrapped in a Material decoration box, so its
 * padding, underline and placeholder are set directly here.
 */
package com.norrorio.android.common

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2

/**
 * @param textFieldInitialValue should not be null. If null, hint will appear, which is wrong
 */
@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
@Composable
fun KLTextFieldDialog(
    dialogTitle: KLTextFieldDialogText? = null,
    textFieldInitialValue: String? = "",
    hint: String? = null,
    confirmText: String = stringResource(id = R.string.ok),
    dismissText: String = stringResource(id = R.string.cancel),
    onDismissRequest: () -> Unit,
    onClickConfirmButton: (text: String) -> Unit,
    onClickDismissButton: () -> Unit,
) {

    // Keyed on textFieldInitialValue, so the user's edits survive recomposition while the caller
    // passes the same value, but are thrown away and reset whenever it passes a different one.
    val state = remember(key1 = textFieldInitialValue) { mutableStateOf(textFieldInitialValue) }
    val containerColor = MaterialTheme.colors.surface

    // Tapping outside the dialog or pressing back goes to onDismissRequest, while the cancel
    // button calls onClickDismissButton, so a caller that wants both to close the dialog must
    // handle both callbacks.
    AlertDialog(
        onDismissRequest = { onDismissRequest() },
        confirmButton = {
            TextButton(
                onClick = { onClickConfirmButton.invoke(state.value ?: "") },
                modifier = Modifier.padding(start = 0.0.dp, top = 0.0.dp, end = 8.0.dp, bottom = 8.0.dp),
            ) {
                Text(
                    text = confirmText,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.subtitle1,
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = onClickDismissButton,
            ) {
                Text(
                    text = dismissText,
                    color = MaterialTheme.colors.onSurface3,
                    style = MaterialTheme.typography.subtitle1,
                )
            }
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.0.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // A null dialogTitle falls through to the else branch and becomes an empty string
                // rather than null.
                val titleText = when (dialogTitle) {
                    is KLTextFieldDialogText.Int -> stringResource(id = dialogTitle.id)
                    is KLTextFieldDialogText.String -> dialogTitle.string
                    else -> ""
                }
                // Because a missing title yields an empty string, this block still places an empty
                // Text row plus the 16dp column spacing above the field.
                titleText?.let {
                    Text(
                        text = it,
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colors.onSurface,
                        style = MaterialTheme.typography.subtitle1,
                        textAlign = TextAlign.Start,
                    )
                }


                // The indicator line and the decoration box must share this one instance so both
                // react to the same focus state; for example, the underline changes when the field
                // is focused.
                val source = remember { MutableInteractionSource() }
                // A null state is shown as empty text, which lets the decoration box display the
                // hint placeholder.
                val tv = state.value ?: ""
                val textStyle = MaterialTheme.typography.body1
                val m = Modifier
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colors.background,
                        shape = RectangleShape
                    )
                // indicatorLine is declared inside TextFieldDefaults, so with() brings it into
                // scope. It is chained after the background modifier, which draws the underline on
                // the field's background colour.
                val mm = with(TextFieldDefaults) {
                    m.indicatorLine(
                        enabled = true,
                        isError = false,
                        interactionSource = source,
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = MaterialTheme.colors.onSurface,
                            backgroundColor = MaterialTheme.colors.background,
                            placeholderColor = MaterialTheme.colors.onSurface3,
                        )
                    )
                }

                // Each edit is written back into state, which recomposes the field with the new
                // value; the confirm button reads that same state when it is clicked. In the
                // placeholder below, a null hint becomes an empty string, so the placeholder is
                // drawn but shows no text.
                BasicTextField(
                    value = tv,
                    onValueChange = { v -> state.value = v },
                    modifier = mm,
                    textStyle = textStyle,
                    singleLine = true,
                    maxLines = 1,
                    decorationBox = @Composable { innerTextField ->
                        TextFieldDefaults.TextFieldDecorationBox(
                            value = state.value ?: "",
                            visualTransformation = VisualTransformation.None,
                            innerTextField = innerTextField,
                            singleLine = true,
                            enabled = true,
                            isError = false,
                            interactionSource = source,
                            contentPadding = PaddingValues(horizontal = 16.0.dp, vertical = 10.0.dp),
                            placeholder = {
                                val h = hint ?: ""
                                Text(
                                    text = h,
                                    color = MaterialTheme.colors.onsurface2,
                                    style = MaterialTheme.typography.body1,
                                )
                            },
                        )
                    }
                )
            }
        },
        // The surface color is passed as the dialog's content color.
        contentColor = containerColor,
    )
}
