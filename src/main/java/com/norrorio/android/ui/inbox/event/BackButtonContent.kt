/*
 * Draws the back arrow as an icon button that passes each tap straight to the caller's onBackClick
 * callback.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLIconButton

@Composable
internal fun BackButtonContent(
        onBackClick: () -> Unit
) {
    KLIconButton(
            onClick = onBackClick,
            painter = painterResource(id = R.drawable.ic_arrow_back)
    )
}
