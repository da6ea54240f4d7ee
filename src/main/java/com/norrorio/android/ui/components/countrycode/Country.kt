package com.norrorio.android.ui.components.countrycode

import java.util.Locale

data class Country constructor(
    val nameCode: String,
    val phoneCode: String,
    val name: String,
) {
    companion object {
        // These values convert a normal ASCII char to its regional indicator symbol; a flag
        // consists of 2 such symbols, e.g. the flag for 'US' combines U and S
        private const val asciiOffset = 0x41
        private const val flagOffset = 0x1F1E6
    }

    private fun calcFullname(): String {
        val firstRegionalSymbol =
            Character.codePointAt(nameCode.uppercase(Locale.ROOT), 0) - asciiOffset + flagOffset
        val secondRegionalSymbol =
            Character.codePointAt(nameCode.uppercase(Locale.ROOT), 1) - asciiOffset + flagOffset
        // (UTF-16) So form 2 characters string to form combine it to regional unicode
        val countryFlag = String(Character.toChars(firstRegionalSymbol)) +
                String(Character.toChars(secondRegionalSymbol))

        return "$countryFlag $name $phoneCode"
    }

    /**
     * Computed once at construction; nameCode needs at least two characters or codePointAt throws.
     */
    val fullName = calcFullname()
}
