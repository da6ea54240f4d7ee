/*
 * Draws a full-width search field with a search icon, a placeholder, a clear button and a Done key
 * on the keyboard. The text is not stored here: the caller passes in searchTerm and gets each edit
 * back through onSearch.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import com.norrorio.android.ui.components.ClearTextIcon
import com.norrorio.android.ui.components.KLTextInput
import com.norrorio.android.ui.components.NorrorioTextFieldDefaults
import com.norrorio.android.ui.components.PlaceholderText

/**
 * Typing and clearing both go only through onSearch, so the field shows whatever the caller passes
 * back as searchTerm. The clear icon appears only for non-blank text, so a term of "  " shows no
 * icon. Tapping it reports "".
 */
@Composable
fun SearchInput(
    searchTerm: String,
    onSearch: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String,
) = KLTextInput(
    value = searchTerm,
    onValueChange = { text -> onSearch(text) },
    modifier = modifier.fillMaxWidth(),
    placeholder = { PlaceholderText(text = placeholder) },
    leadingIcon = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            tint = MaterialTheme.colors.primary,
        )
    },
    trailingIcon = {
        if (searchTerm.isNotBlank())
            ClearTextIcon(onClearClick = { onSearch("") })
    },
    keyboardOptions = KeyboardOptions(
        imeAction = ImeAction.Done,
    ),
    colors = NorrorioTextFieldDefaults.outlinedTextFieldColors(),
)
