package com.norrorio.android.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.norrorio.android.R

/**
 * A null contentDescription makes accessibility services skip the icon. It is one shared instance
 * for all callers.
 */
val clearTextIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_clear_text),
        contentDescription = null,
        tint = MaterialTheme.colors.onSurface,
    )
}
