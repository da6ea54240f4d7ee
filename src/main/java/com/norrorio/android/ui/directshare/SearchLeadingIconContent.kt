/*
 * Delegates directly to SearchLeadingIcon, adding no parameters or layout.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.runtime.Composable
import com.norrorio.android.ui.components.SearchLeadingIcon

@Composable
fun SearchLeadingIconContent() {
    SearchLeadingIcon()
}
