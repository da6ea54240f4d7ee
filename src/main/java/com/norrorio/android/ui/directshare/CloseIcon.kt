/*
 * Draws the black close drawable as a fixed 16 dp icon.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

@Composable
fun CloseIcon() {
    // The null contentDescription marks the icon as decorative, so any accessible label must come
    // from the enclosing control.
    Icon(
        painterResource(id = R.drawable.ic_close_black),
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
}
