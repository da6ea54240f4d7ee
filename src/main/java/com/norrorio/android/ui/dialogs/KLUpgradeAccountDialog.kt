/*
 * Shows an upgrade prompt through KLAlertDialog with an image, a title from a string resource, and
 * upgrade and close buttons, leaving both actions to the caller.
 */
package com.norrorio.android.ui.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog

@Composable
fun KLUpgradeAccountDialog(
    onCloseClick: () -> Unit,
    onUpgradeClick: () -> Unit,
) {
    // Dismissing the dialog and pressing the negative button both call onCloseClick; only the
    // positive button reaches onUpgradeClick.
    KLAlertDialog(
        modifier = Modifier.padding(16.dp),
        dialogTitle = AlertDialogText.Int(R.string.album_promo_dialog_description),
        imagePainter = painterResource(id = R.drawable.ic_upgrade_account),
        onDismissRequest = { onCloseClick() },
        onPositiveClick = { onUpgradeClick() },
        onNegativeClick = onCloseClick,
        positiveTextId = R.string.upgrade_page_title,
        negativeTextId = R.string.close,
    )
}
