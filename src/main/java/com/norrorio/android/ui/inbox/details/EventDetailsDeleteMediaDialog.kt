package com.norrorio.android.ui.inbox.details

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog

/**
 * Asks before media is removed. [onDismiss] receives false when the dialog closes, whether it was
 * confirmed or cancelled; [onDelete] runs only on confirm.
 */
@Composable
fun EventDetailsDeleteMediaDialog(
    onDismiss: (Boolean) -> Unit,
    onDelete: () -> Unit,
    title: String = stringResource(R.string.delete_media),
    description: String? = null,
) {
    val hide = HideDeleteMediaDialogAction(onDismiss)
    KLAlertDialog(
        dialogTitle = AlertDialogText.String(listOfNotNull(title, description).joinToString("\n\n")),
        imagePainter = painterResource(id = R.drawable.ic_delete_dialog),
        onDismissRequest = hide,
        onPositiveClick = ConfirmDeleteMediaAction(onDismiss, onDelete),
        onNegativeClick = hide,
        positiveTextId = R.string.remove,
        negativeTextId = R.string.cancel,
    )
}
