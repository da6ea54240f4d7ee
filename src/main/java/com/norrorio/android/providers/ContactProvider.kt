/*
 * Declares paged, phrase-filtered loading of contacts that have phone numbers.
 */
package com.norrorio.android.providers

import com.norrorio.shared.network.model.Contact

interface ContactProvider {
    suspend fun getContactsWithPhoneNumber(
        count: Int = -1,
        page: Int = 1,
        searchPhrase: String = "",
    ): List<Contact>
}
