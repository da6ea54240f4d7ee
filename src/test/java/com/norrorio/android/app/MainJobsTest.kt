/*
 * Covers the main shell and the event screens: the shell opening on a saved route, the events
 * feed, creating an event and adding a contact, adding media, a photo's comment, download and
 * removal, participant roles and removal, and renaming or leaving an event. Each test adds
 * accounts to standIn, logs in through the base class, then drives the screens either through
 * their view models or by clicking visible text. Results are checked on standIn's server-side
 * tables, not on the app's state. Every check polls with waitFor, because the app's requests and
 * coroutines finish after the call that starts them returns.
 */
package com.norrorio.android.app

import android.content.ContentUris
import android.content.Intent
import android.database.DatabaseUtils
import android.media.MediaScannerConnection
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.norrorio.android.R
import com.norrorio.android.providers.SqlTableProvider
import com.norrorio.android.ui.MainDrawerActivity
import com.norrorio.android.ui.directshare.AddParticipantViewModel
import com.norrorio.android.ui.inbox.CollectionFeedViewModel
import com.norrorio.android.ui.inbox.details.EventDetailsViewModel
import com.norrorio.android.ui.inbox.event.EventViewModel
import com.norrorio.android.ui.inbox.event.navigateToAddParticipants
import com.norrorio.android.ui.inbox.event.navigateToEventSetting
import com.norrorio.android.ui.inbox.event.navigateToParticipants
import com.norrorio.android.ui.inbox.eventsetting.EventSettingViewModel
import com.norrorio.android.ui.inbox.participant.EventParticipantsViewModel
import com.norrorio.android.ui.photos.SelectedMedia
import com.norrorio.android.util.saveCurrentScreenRoute
import com.norrorio.shared.network.model.Contact
import com.norrorio.shared.network.model.PhoneNumber
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream

/** J6-J12: the main shell and the event screens in it, reached from StartActivity after login. */
class MainJobsTest : AppTestBase() {
    /**
     * A getter, so each use reads globals.shared() again rather than caching one instance across
     * tests.
     */
    private val shared get() = globals.shared()

    /**
     * Creates the event through the app's own repository, so it exists both on standIn and
     * locally. The returned collection's id is used by callers as the event id.
     */
    private fun createEvent(title: String) = runBlocking { shared.collectionRepository.createCollection(title) }

    /**
     * Opens the shell straight on a deep link passed as the "Deeplink" extra. The scenario is
     * added to scenarios so the base class can close it later.
     */
    private fun openLink(link: String) = ActivityScenario.launch<MainDrawerActivity>(
        Intent(app, MainDrawerActivity::class.java).putExtra("Deeplink", link)
    ).also { scenarios += it }

    /** The view model of the screen now shown: the one its route got from hiltViewModel() on its back-stack entry. */
    private inline fun <reified T : ViewModel> ActivityScenario<MainDrawerActivity>.screenModel(): T {
        // Written inside onActivity and read afterwards, so the value found on the activity's
        // thread is carried out of the callback.
        var model: T? = null
        // Polls because the screen's route may not have created its back-stack entry or view model
        // yet when this is called.
        waitFor("the screen of ${T::class.simpleName}") {
            // If no back-stack entry exists yet, the lambda returns early, model stays null, and
            // waitFor tries again.
            onActivity { activity ->
                val entry = activity.nav()?.currentBackStackEntry ?: return@onActivity
                // Any failure to get a T from the current entry, such as while another screen's
                // entry is on top, counts as "not there yet" rather than failing the test.
                model = runCatching { ViewModelProvider(entry)[T::class.java] }.getOrNull() // made only by the screen's factory
            }
            // Only a non-null model ends the wait, so the !! on return cannot throw once waitFor
            // has returned.
            model != null
        }
        return model!!
    }

    /**
     * Reads the ids in standIn's participant rows for the event. The !! makes the test fail if
     * standIn has no participant list for that event.
     */
    private fun participantIds(eventId: String) = standIn.participants[eventId]!!.map { it["id"]!!.jsonPrimitive.content }

    @Test
    fun j6_theMainShellOpensOnTheLastTab() {
        standIn.addAccount("eve@example.com", "Eve Lund", 46700000010)
        logInFromStart()
        val main = nextStarted("MainDrawerActivity") { it.component?.className == MainDrawerActivity::class.java.name }
        // The route is saved after login and before the shell is launched, so the shell reads it
        // at start. The test then passes only if the profile tab, which shows the user's name, is
        // the one that opened.
        runBlocking { globals.dataStoreManager().saveCurrentScreenRoute("profile_route") }
        scenarios += ActivityScenario.launch<MainDrawerActivity>(main)
        waitForText("Eve Lund")
    }

    @Test
    fun j7_theEventsFeedShowsTheUsersEvents() {
        standIn.addAccount("fay@example.com", "Fay", 46700000011)
        logInToMain()
        createEvent("Lake weekend")
        waitForText("Lake weekend")
    }

    @Test
    fun j8_anEventIsCreatedAndAContactAdded() {
        val friend = standIn.addAccount("ida@example.com", "Ida", 46700000020)
        standIn.addAccount("gus@example.com", "Gus", 46700000012)
        val main = logInToMain()
        main.screenModel<CollectionFeedViewModel>().createCollection("Birthday")
        // Creating from the feed navigates away from it. Any route other than
        // "collection_feed_route" is taken as the new event having opened.
        waitFor("the new event opened") { var route: String? = null; main.onActivity { route = it.nav()?.currentDestination?.route }; route != "collection_feed_route" }
        // single() also asserts that exactly one collection exists on standIn, the one just
        // created.
        val event = standIn.collections.values.single()
        assertEquals("Birthday", event["title"]!!.jsonPrimitive.content)
        // The event id comes from standIn's row, so the add-participants screen works on the
        // server's id.
        main.navigate { navigateToAddParticipants(event["id"]!!.jsonPrimitive.content) }
        main.screenModel<AddParticipantViewModel>().apply {
            // Ida's account was added with a number that this contact number reaches. The wait
            // below confirms this by finding her id among the event's participants.
            addSelectionContact(Contact("Ida", listOf(PhoneNumber("mobile", "0700000020")), null, true))
            shareToSelectedContacts()
        }
        waitFor("Ida in the event") { friend.id in participantIds(event["id"]!!.jsonPrimitive.content) }
    }

    @Test
    fun j9_mediaIsAddedOnTheEventScreen() {
        val me = standIn.addAccount("hal@example.com", "Hal", 46700000013)
        logInToMain()
        val event = createEvent("Ski trip")
        val photo = standIn.addMedia(me.id, "slope.jpg", byteArrayOf(1, 2, 3))
        val screen = openLink("norrorio://collections/${event.id}")
        waitForText("Ski trip")
        // The media is passed by its server reference, as the photos screen would hand it over.
        // The second SelectedMedia field is left null.
        screen.screenModel<EventViewModel>().addMedia(event.id, listOf(SelectedMedia(photo["reference"]!!.jsonPrimitive.content, null)))
        // Compares each collection-media row's media_id with the id of the media row standIn
        // created.
        waitFor("the photo in the event") { standIn.collectionMedia[event.id]!!.any { it["media_id"] == photo["id"] } }
    }

    @Test
    @Config(shadows = [MediaScannerShadow::class])
    fun j10_aPhotoIsCommentedDownloadedAndRemovedInItsDetails() {
        val me = standIn.addAccount("kai@example.com", "Kai", 46700000021)
        logInToMain()
        val event = createEvent("Harbour")
        val photo = standIn.addMedia(me.id, "boat.jpg", byteArrayOf(4, 5, 6))
        // Shares through the repository instead of the UI, so the details screen opens on an event
        // that already holds exactly one item.
        runBlocking { shared.collectionRepository.shareMedia(event.id, listOf(photo["reference"]!!.jsonPrimitive.content)) }
        val item = standIn.collectionMedia[event.id]!!.single()
        val details = openLink("norrorio://collections/${event.id}/${item["id"]!!.jsonPrimitive.content}")
            .screenModel<EventDetailsViewModel>()
        // Returns null while the state is anything other than Success, so the waits below keep
        // polling during loading.
        fun page() = (details.state.value as? EventDetailsViewModel.State.Success)?.currentPageState
        waitFor("the photo's page") { page() != null }

        val port = standIn.url.substringAfterLast(':').toInt()
        standIn.stop() // the network drops: the comment stays unsent, then is sent again by retry
        details.postComment("Lovely")
        // Retry is offered once the send has failed: the comment is shown unsent and no longer pending.
        waitFor("the unsent comment shown") {
            // An unsent comment that is no longer in the pending set means the send has finished
            // and failed. Waiting for only !isSent would also match the comment while it is still
            // in flight.
            page()!!.comments.orEmpty().any { !it.comment.isSent && it.comment.id !in details.pendingOptimisticCommentIdsState.value }
        }
        // Restarts on the saved port before retrying, or the retry would fail again.
        standIn.start(port)
        // single() requires the one failed comment to be the only comment on the page.
        details.retryComment(page()!!.comments!!.single().comment.id)
        val reference = item["reference"]!!.jsonPrimitive.content
        waitFor("the comment on the server") { standIn.comments[reference].orEmpty().any { it["message"]!!.jsonPrimitive.content == "Lovely" } }
        // The server holding the comment is not enough. This also waits until the screen marks it
        // sent, so the id and reference read next are the sent ones.
        waitFor("the sent comment shown") { page()!!.comments.orEmpty().any { it.comment.isSent } }
        val comment = page()!!.comments!!.single().comment
        details.deleteComment(comment.id, comment.reference)
        // The deletion's progress dialog is gone before the next action, as it covers the screen.
        waitFor("the comment deleted") { standIn.comments[reference]!!.isEmpty() && details.progressFlow.value == null }

        // Saved to the phone's gallery (MediaStore), the dialog shows the end, and its button closes it.
        val gallery = SqlTableProvider.register(MediaStore.AUTHORITY, "CREATE TABLE t (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT)")
        // Collects whatever the app writes to the gallery entry, for the byte comparison below.
        val saved = ByteArrayOutputStream()
        // The table starts empty, and SQLite gives the first row of an INTEGER PRIMARY KEY column
        // the id 1. So the app's insert yields this URI, and its writes land in saved.
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved)
        details.downLoadCurrentMedia()
        waitForText(string(R.string.download_dialog_finish_message))
        click(string(R.string.done))
        // The cast has no safe fallback, so the state must still be Success after the dialog
        // closes.
        waitFor("the download's end handed back") { (details.state.value as EventDetailsViewModel.State.Success).progress == null }
        // The bytes written must equal the bytes given to addMedia, so the file was saved
        // unchanged.
        assertEquals(listOf<Byte>(4, 5, 6), saved.toByteArray().toList())
        // Reads the single gallery row's relative_path, which stringForQuery takes from the first
        // row's first column.
        assertEquals("Pictures/Norrorio", DatabaseUtils.stringForQuery(gallery.db, "SELECT relative_path FROM t", null))

        details.deleteCurrentMedia()
        waitFor("the photo removed from the event") { standIn.collectionMedia[event.id]!!.isEmpty() }
    }

    @Test
    fun j11_aParticipantIsMadeAdminThenRemoved() {
        val friend = standIn.addAccount("ida@example.com", "Ida", 46700000014)
        standIn.addAccount("jon@example.com", "Jon", 46700000015)
        comeToForeground()
        val main = logInToMain()
        val event = createEvent("Picnic")
        runBlocking { shared.collectionRepository.share(event.id, listOf("+46700000014")) }
        main.navigate { navigateToParticipants(event.id) }
        val participants = main.screenModel<EventParticipantsViewModel>()
        // Takes the first emission of the participants flow each time it is called. It returns
        // null until a row with Ida's id is in it.
        fun ida() = runBlocking { participants.state.value.participantsList.first() }.firstOrNull { it.id == friend.id }
        waitFor("Ida on the participants screen") { ida() != null }

        // Passes the participant object read from the screen's own list, as a row's menu would.
        participants.changeRole(ida()!!, event.id, "admin")
        waitFor("Ida made admin") { standIn.participants[event.id]!!.any { it["id"]!!.jsonPrimitive.content == friend.id && it["role"]!!.jsonPrimitive.content == "admin" } }
        // Waits for the role change to finish loading, so the removal below is not started while
        // it is still in progress.
        waitFor("done") { !participants.state.value.loading }
        participants.removeParticipant(ida()!!, event.id)
        waitFor("Ida removed") { friend.id !in participantIds(event.id) }
    }

    @Test
    fun j11_aContactAddedToANewEventIsMadeAdminOnItsParticipantsScreen() {
        val friend = standIn.addAccount("ida@example.com", "Ida", 46700000017)
        standIn.addAccount("ola@example.com", "Ola", 46700000018)
        comeToForeground()
        val main = logInToMain()
        main.navigate { navigateToParticipants("") } // the new empty event's participants
        val participants = main.screenModel<EventParticipantsViewModel>()
        main.navigate { navigateToAddParticipants("") } // as its add button does before the event exists
        main.screenModel<AddParticipantViewModel>().apply {
            addSelectionContact(Contact("Ida", listOf(PhoneNumber("mobile", "0700000017")), null, true))
            shareToSelectedContacts()
        }
        fun ida() = runBlocking { participants.state.value.participantsList.first() }.firstOrNull { it.id == friend.id }
        waitFor("Ida on the participants screen") { ida() != null }
        // Sets the chosen row as its menu button would. The clicks below then act on Ida through
        // the menu and the confirmation dialog.
        participants.setChosenParticipant(ida()!!) // her row's menu button
        click(string(R.string.make_admin))
        click(string(R.string.grant_admin_dialog_button))
        // Reads the event id from the screen state, because the event was created on the way and
        // its id was not known before.
        val event = participants.state.value.collectionId
        waitFor("Ida made admin in the new event") { standIn.participants[event]!!.any { it["id"]!!.jsonPrimitive.content == friend.id && it["role"]!!.jsonPrimitive.content == "owner" } }
    }

    @Test
    fun j12_anEventIsRenamedThenLeft() {
        val me = standIn.addAccount("kim@example.com", "Kim", 46700000016)
        comeToForeground()
        val main = logInToMain()
        val event = createEvent("Draft")
        main.navigate { navigateToEventSetting(event.id) }
        val settings = main.screenModel<EventSettingViewModel>()
        // Changing the title before the settings reach Ok would act on a state that has not loaded
        // yet.
        waitFor("the settings loaded") { settings.state.value is EventSettingViewModel.State.Ok }
        settings.onTitleChange("Final")
        waitFor("the new title on the server") { standIn.collections[event.id]!!["title"]!!.jsonPrimitive.content == "Final" }
        settings.removeParticipant()
        waitFor("the event left") { me.id !in participantIds(event.id) }
    }

    @Test
    fun j12_anEventMadeFromTheEmptyEventScreenIsLeft() {
        val me = standIn.addAccount("liv@example.com", "Liv", 46700000019)
        comeToForeground()
        val main = logInToMain()
        main.navigate { navigateToEventSetting("") } // the new empty event's settings
        val settings = main.screenModel<EventSettingViewModel>()
        waitFor("the settings loaded") { settings.state.value is EventSettingViewModel.State.Ok }
        settings.onTitleChange("Fika")
        var event: String? = null
        waitFor("the new event, with the user in it, synced") {
            // Finds the event on standIn by its title, since its id is created by the app. The
            // result stays null until exactly one collection has that title.
            event = standIn.collections.values.singleOrNull { it["title"]!!.jsonPrimitive.content == "Fika" }?.get("id")?.jsonPrimitive?.content
            // Also requires the app's local data to list the user in the event. Leaving needs that
            // row as well as the server's.
            event != null && runBlocking { shared.collectionRepository.getCollectionParticipant(event!!, me.id) } != null
        }
        settings.removeParticipant()
        waitFor("the event left") { me.id !in participantIds(event!!) }
    }
}

/** The phone's media scanner, which Robolectric's own shadow never lets answer: each path is reported scanned. */
@Implements(MediaScannerConnection::class)
class MediaScannerShadow {
    companion object {
        /**
         * Answers each path at once and in order, passing a null Uri. Without a callback nothing
         * is called.
         */
        @JvmStatic @Implementation
        fun scanFile(context: android.content.Context, paths: Array<String>, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) =
            paths.forEach { callback?.onScanCompleted(it, null) }
    }
}
