/*
 * Builds modal alert dialogs in Compose: a surface holding an icon, a centred title and a row of
 * buttons supplied by the caller. The first overload turns optional positive and negative click
 * callbacks into a text button and a primary button, then passes them as the button row to the
 * second overload, which lays out the dialog. Titles come as AlertDialogText, either a string
 * resource id or a literal string. A separate composable renders the cancel label for callers
 * building their own button rows.
 */
package com.norrorio.android.common

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norrorio.android.R
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLTextButton

/**
 * Each button is shown only when its callback is non-null. If both callbacks are null the row is
 * empty, and the dialog can then only be closed through onDismissRequest.
 */
@Composable
fun KLAlertDialog(
    modifier: Modifier = Modifier,
    dialogTitle: AlertDialogText? = null,
    imagePainter: Painter = painterResource(id = R.drawable.ic_dialog_info),
    onDismissRequest: () -> Unit = {},
    onPositiveClick: (() -> Unit)? = null,
    onNegativeClick: (() -> Unit)? = null,
    // Yes/No when both buttons are present, otherwise OK
    @StringRes positiveTextId: Int = if (onNegativeClick != null) R.string.yes else R.string.ok,
    @StringRes negativeTextId: Int = if (onPositiveClick != null) R.string.no else R.string.ok
){
    KLAlertDialog(modifier = modifier, dialogTitle = dialogTitle, imagePainter = imagePainter, onDismissRequest = onDismissRequest, bottomRow = {
        if (onNegativeClick != null) {
            // The negative button is emitted first, so it sits at the start of the row, left of
            // the positive one. Both buttons take weight 0.5, so when both are present each is
            // offered half the row width.
            KLTextButton(
                onClick = onNegativeClick,
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .weight(0.5f, fill = true),
            ) {
                Text(
                    text = stringResource(id = negativeTextId),
                    color = Color.Black,
                    style = MaterialTheme.typography.button,
                )
            }
        }

        if (onPositiveClick != null) {
            // requiredWidthIn caps the primary button at 160dp even when the half share from
            // weight is wider. Its height is fixed at 56dp.
            KLPrimaryButton(
                modifier = Modifier
                    .height(56.dp)
                    .weight(0.5f, fill = true)
                    .requiredWidthIn(max = 160.dp),
                onButtonClick = onPositiveClick,
                text = {
                Text(
                    text = stringResource(id = positiveTextId),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = MaterialTheme.colors.onPrimary,
                    style = MaterialTheme.typography.button,
                    textAlign = TextAlign.Center,
                )
            })
        }
    })
}


@Composable
fun KLAlertDialog(
    modifier: Modifier = Modifier,
    dialogTitle: AlertDialogText? = null,
    imagePainter: Painter = painterResource(id = R.drawable.ic_dialog_info),
    onDismissRequest: () -> Unit = {},
    bottomRow: @Composable RowScope.() -> Unit,
) {
    // Turning off usePlatformDefaultWidth lets the width follow the content and modifier instead
    // of the platform default. The Surface padding then sets the gap from the screen edges.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),
            shape = MaterialTheme.shapes.medium,
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null contentDescription marks the icon as decorative for accessibility
                // services.
                Image(
                    painter = imagePainter,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 36.dp),
                )
                // A missing title still yields an empty text line
                val stringText = when (dialogTitle) {
                    is AlertDialogText.Int -> stringResource(id = dialogTitle.id)
                    is AlertDialogText.String -> dialogTitle.string
                    else -> ""
                }
                stringText?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.subtitle1,
                        textAlign = TextAlign.Center,
                    )
                }
                // A Spacer with only padding has no content of its own, so this adds a 40dp
                // vertical gap between the title and the buttons.
                Spacer(Modifier.padding(bottom = 40.dp))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The lambda runs in RowScope, so callers can use weight and align on their
                    // buttons, as the first overload does.
                    bottomRow()
                }
                Spacer(Modifier.padding(bottom = 16.dp))
            }
        }
    }
}

/**
 * Label of a dialog's cancel button.
 */
@Composable
fun AlertDialogCancelText() {
    // Uses the same black button-style text as the negative button in the first overload, so
    // custom rows look the same.
    Text(
        text = stringResource(id = R.string.cancel),
        color = Color.Black,
        style = MaterialTheme.typography.button,
    )
}
