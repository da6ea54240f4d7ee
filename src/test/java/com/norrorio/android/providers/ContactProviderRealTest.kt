/*
 * Tests ContactProviderReal's search and paging against a contacts authority that SqlTableProvider
 * serves from one flat table. Each row holds one phone number, and the lookup column groups rows
 * into contacts. Contact "a" therefore has two numbers and contact "b" has one.
 */
package com.norrorio.android.providers

import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.test.core.app.ApplicationProvider
import com.norrorio.shared.network.model.PhoneNumber
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactProviderRealTest {
    private val provider = ContactProviderReal(ApplicationProvider.getApplicationContext())

    @Before
    fun setUp() {
        // Registered under ContactsContract.AUTHORITY, so resolver queries for that authority
        // reach this table.
        val contacts = SqlTableProvider.register(
            ContactsContract.AUTHORITY,
            "CREATE TABLE t (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, photo_uri TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER)",
        )
        listOf(
            arrayOf("b", "Bob", "+46 70 111 22 33"),
            arrayOf("a", "Alice", "+1 (555) 123-4567"),
            arrayOf("a", "Alice", "+1 555 000 1111"),
        ).forEach { (lookup, name, number) ->
            contacts.db.execSQL(
                "INSERT INTO t (lookup, display_name, mimetype, data1, data2) VALUES (?, ?, ?, ?, ?)",
                arrayOf<Any>(lookup, name, Phone.CONTENT_ITEM_TYPE, number, Phone.TYPE_MOBILE),
            )
        }
    }

    private fun numbers(contact: com.norrorio.shared.network.model.Contact) =
        contact.phoneNumbers.map { (it as PhoneNumber).number }

    @Test
    fun searchMatchesFlattenedNumbersAndKeepsOnlyTheMatchingOnes() = runBlocking {
        // "5551234" matches "+1 (555) 123-4567" only once spaces, parentheses and dashes are
        // ignored. The contact's other number, "555 000 1111", does not contain it and is left out
        // of the result.
        val found = provider.getContactsWithPhoneNumber(searchPhrase = "5551234")
        assertEquals(listOf("Alice"), found.map { it.name })
        assertEquals(listOf("+1 (555) 123-4567"), numbers(found.single()))
    }

    @Test
    fun nameMatchKeepsEveryNumberAndPagesAreByName() = runBlocking {
        // one row per contact, with all of its numbers; pages count contacts, not numbers
        val byName = provider.getContactsWithPhoneNumber(searchPhrase = "ali")
        assertEquals(listOf("Alice"), byName.map { it.name })
        assertEquals(2, numbers(byName.first()).size)
        // With one contact per page in name order, page 2 holds the second contact. Pages are
        // therefore counted from 1.
        assertEquals(listOf("Bob"), provider.getContactsWithPhoneNumber(count = 1, page = 2).map { it.name })
    }
}
