/*
 * Draws one tappable row of a country list showing the country's full name; a tap runs the
 * caller-supplied callback, so the row itself keeps no selection state.
 */
package com.norrorio.android.ui.components.countrycode

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CountryItem(country: Country, onItemClick: () -> Unit) {
    // Clickable comes before height and padding, so the whole 56dp full-width row, padding
    // included, takes taps; 16dp top and bottom padding leaves 24dp for the text.
    Row(
        Modifier
            .clickable(onClick = onItemClick)
            .height(56.dp)
            .fillMaxWidth()
            .padding(PaddingValues(horizontal = 8.dp, vertical = 16.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Only fullName is rendered from the Country.
        Text(
            text = country.fullName,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}
