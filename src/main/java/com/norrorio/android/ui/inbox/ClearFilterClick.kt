/*
 * Returns a click handler that clears the filter to an empty string and hides the keyboard when
 * present.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.SoftwareKeyboardController

@OptIn(ExperimentalComposeUiApi::class)
internal fun clearFilterClick(
    setFilter: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?
): () -> Unit = {
    setFilter.invoke("")
    keyboardController?.hide()
}
