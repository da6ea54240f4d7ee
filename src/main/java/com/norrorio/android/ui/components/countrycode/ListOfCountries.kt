package com.norrorio.android.ui.components.countrycode

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Every region libphonenumber knows, with its calling code and its name in the device language,
 * sorted by name.
 */
val listOfCountries: List<Country> by lazy {
    val util = PhoneNumberUtil.getInstance()
    util.supportedRegions
        .map { region -> Country(region.lowercase(Locale.ROOT), "+${util.getCountryCodeForRegion(region)}", Locale("", region).displayCountry) }
        .sortedBy { it.name }
}
