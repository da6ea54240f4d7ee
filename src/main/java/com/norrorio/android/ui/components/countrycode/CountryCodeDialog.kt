/*
 * Shows a country picker dialog whose list narrows as the user types, and reports the chosen
 * Country or null through one callback. The search text lives in composable state. Each change to
 * it re-runs the filter over the full country list. The lazy list then redraws only the matching
 * rows. The dialog holds no visibility state of its own, so closing it is left to whoever handles
 * onCompleteSelection.
 */
package com.norrorio.android.ui.components.countrycode

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.PlaceholderText
import com.norrorio.android.ui.components.SearchLeadingIcon
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norrorio.android.ui.components.KLTextInput
import com.norrorio.android.ui.components.NorrorioTextFieldDefaults
import java.util.Locale

internal val placeholder = @Composable { PlaceholderText(stringResource(R.string.select_country)) }

internal val leadingIcon = @Composable { SearchLeadingIcon() }

private val allCountries = listOfCountries

@Composable
fun CountryCodeSelectorDialog(
    onCompleteSelection: (Country?) -> Unit,
) {
    // Held across recompositions; each keystroke replaces it, which changes the remember key below
    // and rebuilds the filtered list.
    var filterTerm by remember { mutableStateOf("") }

    // Matches either the country name (case-insensitive) or the phone code
    val filteredCountries = remember(filterTerm) {
        // An empty term keeps every country, because any string contains "".
        allCountries.filter {
            it.name.lowercase(Locale.getDefault()).contains(
                filterTerm.lowercase(Locale.getDefault())
            ) || it.phoneCode.contains(filterTerm)
        }
    }
    // Back press or an outside tap reports null, so callers must treat null as cancel; turning off
    // the platform width lets the surface span the screen minus its horizontal padding.
    Dialog(
        onDismissRequest = { onCompleteSelection(null) },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .height((LocalConfiguration.current.screenHeightDp / 1.4).dp),
            shape = MaterialTheme.shapes.medium,
        ) {

            Column(
                modifier = Modifier
                    .background(MaterialTheme.colors.surface)
            ) {
                KLTextInput(

                    filterTerm,
                    onValueChange = {
                        filterTerm = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, end = 8.dp, top = 8.dp),
                    { Text(text = "Search") },
                    { Text(text = "Country or code") },
                    colors = NorrorioTextFieldDefaults.outlinedTextFieldColors()
                )

                LazyColumn(modifier = Modifier.padding(8.dp)) {
                    // A click only reports this row's country; nothing here clears the search or
                    // hides the dialog.
                    items(filteredCountries) { country ->
                        CountryItem(
                            country = country,
                            onItemClick = {
                                onCompleteSelection(country)
                            }
                        )
                    }
                }
            }
        }
    }
}
