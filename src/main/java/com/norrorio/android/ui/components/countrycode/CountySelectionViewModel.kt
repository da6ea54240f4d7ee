/*
 * Holds Compose-observable country-picker state, an open flag and the chosen Country, starting
 * closed with the United States entry selected.
 */
package com.norrorio.android.ui.components.countrycode

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class CountySelectionViewModel : ViewModel() {

    private var isOpen by mutableStateOf(false)
    /**
     * Composables reading getCountry recompose whenever setCountry stores a new value.
     */
    private var selectedCountry by mutableStateOf(Country("us", "+1", "United States"))

    fun setState(state: Boolean) {
        isOpen = state
    }

    fun getState() = isOpen

    fun setCountry(value: Country) {
        selectedCountry = value
    }

    fun getCountry() = this.selectedCountry
}
