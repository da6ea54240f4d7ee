package com.norrorio.android.ui.directshare

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.norrorio.android.R
import com.norrorio.android.ui.JobTestSupport
import com.norrorio.android.ui.JobTestSupport.app
import com.norrorio.android.ui.JobTestSupport.backend
import com.norrorio.android.ui.JobTestSupport.login
import com.norrorio.android.ui.JobTestSupport.shared
import com.norrorio.android.ui.JobTestSupport.viewModel
import com.norrorio.android.ui.JobTestSupport.waitUntil
import com.norrorio.android.ui.directshare.createEvent.CreateEventRoute
import com.norrorio.android.ui.directshare.createEvent.CreateEventViewModel
import com.norrorio.shared.network.model.Contact
import com.norrorio.shared.network.model.PhoneNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DirectShareJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            JobTestSupport.backend
        }
    }

    /** The device's media store: every id is a photo at /sdcard/DCIM/<id>.jpg. */
    class DeviceMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf("/sdcard/DCIM/${uri.lastPathSegment}.jpg")) }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun twoItemsSharedIntoTwoEventsGetPlaceholdersAndQueuedUploads() {
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
        login()
        val events = runBlocking { listOf("Beach", "Hike").map { shared.collectionRepository.createCollection(it).id } }
        val share = viewModel<DirectShareViewModel>("mediaStoreIds" to "11,12")
        val collecting = CoroutineScope(Dispatchers.Main).launch { share.state.collect {} }
        events.forEach(share::addSelection)
        waitUntil { share.state.value?.selectionIdSet == events.toSet() }
        share.shareToSelectedEvents()
        waitUntil { share.state.value?.done == true }
        collecting.cancel()

        runBlocking {
            events.forEach { event ->
                val placeholders = shared.collectionRepository.getCollectionMedia(event).first().map { it.id }.toSet()
                assertEquals(setOf("11_$event", "12_$event"), placeholders)
            }
            val queued = withContext(app().dbContext) {
                app().databaseManager.query("SELECT collection_id FROM upload_queue_collections WHERE media_store_id = ?", 11L)
                    .use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toSet() }
            }
            assertEquals(events.toSet(), queued)
        }
    }

    @Test(expected = IllegalStateException::class)
    fun directShareNeedsMediaOrReferences() {
        login()
        viewModel<DirectShareViewModel>("mediaStoreIds" to "", "references" to null)
    }

    @Test
    fun createEventFlowMakesAnEventWithParticipants() {
        val bob = backend.addAccount("bo@mail.example", "Bo", 46701112233)
        backend.addAccount("anna@mail.example", "Anna", 46704445566)
        login()
        val create = viewModel<CreateEventViewModel>()
        var eventId: String? = null
        compose.setContent { CreateEventRoute(create, {}) { eventId = it } }
        create.title = "Trip"
        compose.onNode(hasText(compose.activity.getString(R.string.create_event_title)) and hasClickAction()).performClick()
        waitUntil { eventId != null }

        val participants = viewModel<AddParticipantViewModel>("collectionId" to eventId)
        participants.addSelectionContact(Contact("Bob", listOf(PhoneNumber("Mobile", "070-111 22 33")), null))
        participants.shareToSelectedContacts()
        waitUntil { participants.state.value.done }

        assertEquals("Trip", backend.collections[eventId]!!["title"]!!.jsonPrimitive.content)
        assertTrue(backend.participants[eventId]!!.any { it["id"]!!.jsonPrimitive.content == bob.id })
    }
}
