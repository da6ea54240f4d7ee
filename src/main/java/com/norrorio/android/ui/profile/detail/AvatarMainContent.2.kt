package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.TopBarTitle

/**
 * Held as a top-level value, so every caller shares one lambda instance.
 */
internal val topBarTitle: @Composable () -> Unit = {
    TopBarTitle(stringResource(id = R.string.back), color = MaterialTheme.colors.surface)
}

/**
 * The RowScope receiver matches a Material Button's content slot, so this and saveButtonContent
 * can be passed in directly.
 */
internal val backButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.back))
}

internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.save))
}
