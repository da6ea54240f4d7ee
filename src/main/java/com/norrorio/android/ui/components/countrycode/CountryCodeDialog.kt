package com.norrorio.android.ui.components.countrycode

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.norrorio.android.R
import com.norrorio.android.ui.components.PlaceholderText
import com.norrorio.android.ui.components.SearchLeadingIcon

/**
 * The string is resolved on each composition, so it follows the current locale.
 */
internal val placeholder = @Composable { PlaceholderText(stringResource(R.string.select_country)) }

internal val leadingIcon = @Composable { SearchLeadingIcon() }
