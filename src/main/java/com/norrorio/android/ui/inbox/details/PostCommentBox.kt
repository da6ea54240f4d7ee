/*
 * Renders a comment entry field whose trailing slot holds a POST button. The caller owns the text
 * through a MutableState: each keystroke writes the new value straight into that state, and the
 * caller reads it when posting, since the code here does not clear or return it. Pressing POST
 * runs the optional callback first and then hides the soft keyboard.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp

import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.components.KLTextInput

/**
 * The modifier is applied only to the outer Box. When postComment is left null, pressing POST does
 * nothing except hide the keyboard.
 */
@Composable
fun PostCommentBox(
    modifier: Modifier,
    postComment: (() -> Unit)? = null,
    textFieldValue: MutableState<String>,
) {
    // This is read from the composition local and may be null, which is why hide() is called with
    // a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The field fills the row width inside 16dp padding on a surface-coloured,
            // small-shaped background. Both border colours are onsurface2, so the outline looks
            // the same focused or not. The keyboard capitalizes the start of each sentence.
            KLTextInput(
                value = textFieldValue.value,
                onValueChange = { newValue -> textFieldValue.value = newValue },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .background(MaterialTheme.colors.surface, MaterialTheme.shapes.small),
                placeholder = {
                    Text(
                        text = "Add a comment",
                        style = MaterialTheme.typography.body1,
                    )
                },
                trailingIcon = {
                    TextButton(
                        modifier = Modifier.padding(end = 8.dp),
                        onClick = {
                            postComment?.invoke()
                            keyboardController?.hide()
                        },
                        content = {
                            Text(
                                text = "POST",
                                style = MaterialTheme.typography.button,
                            )
                        },
                    )
                },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                ),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    focusedBorderColor = MaterialTheme.colors.onsurface2,
                    unfocusedBorderColor = MaterialTheme.colors.onsurface2,
                ),
            )
        }
    }
}
