/*
 * Checks how the public profile repository stores contacts. Contacts are found by phone number.
 * The logged-in user's own entry is never returned, even when it is inserted. A later contact list
 * replaces the earlier one rather than adding to it.
 */
package com.norrorio.shared.publicprofile

import com.norrorio.shared.SharedStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PublicProfileRepositoryTest {

    @Test
    fun contactsAreFoundByPhoneNumberButNotTheUserItself() = runBlocking {
        val standIn = SharedStandIn()
        try {
            standIn.login()
            val profiles = standIn.shared.publicProfileRepository
            val me = standIn.account.id
            // Only the id, contact name and number are set; every other field is null.
            fun contact(id: String, name: String, number: String) = PublicProfile(id, null, null, null, name, number, null)

            profiles.insertOrIgnoreContacts(listOf(contact("u9", "Bob", "4670555"), contact(me, "Me", "4670999")))
            assertEquals("u9", profiles.getPublicProfileByNumber("4670555")?.id)
            assertEquals("Bob", profiles.getPublicProfileByNumber("4670555")?.contact_name)
            // The user's own number was inserted but gives no profile.
            assertNull(profiles.getPublicProfileByNumber("4670999"))

            // A new contact list replaces the numbers of the old one.
            profiles.insertOrIgnoreContacts(listOf(contact("u8", "Cleo", "4670777")))
            // The first list's number is gone after the second list is inserted.
            assertNull(profiles.getPublicProfileByNumber("4670555"))
            assertEquals("Cleo", profiles.getPublicProfileByNumber("4670777")?.contact_name)
        } finally {
            standIn.stop()
        }
    }
}
