/*
 * Loads device contacts whose phone number or display name contains a search phrase, a page at a
 * time, from the Android contacts provider. A first query over phone data rows, sorted by display
 * name, collects each row's lookup key, name and photo; these rows are deduplicated and paged.
 * Each contact on the page then gets its own query for its numbers, which are filtered again
 * before a Contact is built.
 */
package com.norrorio.android.providers

import android.content.Context
import android.provider.ContactsContract

import com.norrorio.shared.network.model.Contact
import com.norrorio.shared.network.model.PhoneNumber

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactProviderReal(private val context: Context) : ContactProvider {

    override suspend fun getContactsWithPhoneNumber(
        count: Int,
        page: Int,
        searchPhrase: String,
    ): List<Contact> {
        // Content resolver queries block, so the whole lookup runs on Dispatchers.Default while
        // the caller suspends.
        return withContext(Dispatchers.Default) {
            // We need to query contact names first so the data can be filtered by them.
            val lookups = mutableListOf<Lookup>()
            // Paging is applied to distinct contacts after the query: count 20, page 3 skips 40
            // contacts and keeps 20. With the defaults count -1 and page 1, nothing is skipped,
            // and a negative count means no upper bound. The SQL strips '+' as well as
            // punctuation before matching.
            context.contentResolver
                .query(
                    ContactsContract.Data.CONTENT_URI,
                    arrayOf(
                        ContactsContract.Data.LOOKUP_KEY,
                        ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.PHOTO_URI,
                    ),
                    // Strips '+', '(', ')', '-' and spaces from the number before matching
                    "${ContactsContract.Data.MIMETYPE}=? AND (" +
                            "(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(${ContactsContract.Data.DATA1}, '+', ''), '(', ''), ')', ''), '-', ''), ' ', '') LIKE ?) OR " +
                            "(${ContactsContract.Data.DATA1} LIKE ?) OR " +
                            "(${ContactsContract.Data.DISPLAY_NAME} LIKE ?)" +
                            ")",
                    arrayOf(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        "%${searchPhrase}%",
                        "%${searchPhrase}%",
                        "%${searchPhrase}%"
                    ),
                    "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}"
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // Columns are read by index in the order of the projection: lookup key,
                        // display name, photo URI.
                        val lookupKey =
                            cursor.getString(0)
                        val name =
                            cursor.getString(1)
                        val photoUri =
                            cursor.getString(2)
                        lookups.add(Lookup(lookupKey, name, photoUri))
                    }
                }

            // The first query yields one row per phone number, so a contact with three numbers
            // appears three times; distinctBy keeps its first row and the name order.
            val pageLookups = lookups.distinctBy { it.lookupKey }.let {
                // Page 0 or below gives a negative skip that is coerced to 0, so it acts like page
                // 1; count 0 returns an empty list.
                if (count < 0) it else it.drop(((page - 1) * count).coerceAtLeast(0)).take(count)
            }

            pageLookups.map { lookup ->

                val phoneNumbers = mutableListOf<PhoneNumber>()

                // Matching on lookup key returns every phone row of the contact, not just the rows
                // that matched the search.
                context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ),
                    "${ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY} = ?",
                    arrayOf(lookup.lookupKey),
                    null,
                )?.use { cursor2 ->
                    while (cursor2.moveToNext()) {
                        val rawPhoneType = cursor2.getInt(0)
                        // With a null label the text comes only from the type code via the app's
                        // resources, so custom-type numbers get the generic label.
                        val phoneType =
                            ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                context.resources,
                                rawPhoneType,
                                null,
                            ).toString()
                        val phoneNumber = cursor2.getString(1)

                        // Keeps only '+' and digits, so "+1 (555) 010-2000" becomes
                        // "+15550102000".
                        val phoneNumberFlat = phoneNumber.replace("[^+\\d]".toRegex(), "")

                        // Filters again because the second query fetched all numbers. A name match
                        // keeps every number, compared case-insensitively. An empty phrase keeps
                        // all numbers.
                        if (
                            phoneNumber.indexOf(searchPhrase) >= 0 ||
                            phoneNumberFlat.indexOf(searchPhrase) >= 0 ||
                            lookup.name.lowercase(Locale.getDefault())
                                .indexOf(searchPhrase.lowercase(Locale.getDefault())) >= 0
                        ) {
                            phoneNumbers.add(PhoneNumber(phoneType, cursor2.getString(1)))
                        }
                    }
                }

                Contact(
                    lookup.name,
                    phoneNumbers,
                    lookup.photoUri,
                )
            }
        }
    }

    /**
     * A contact's row from the first query; photoUri is nullable for contacts without a photo.
     */
    private data class Lookup(val lookupKey: String, val name: String, val photoUri: String?)
}
