package com.norrorio.android.app

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.norrorio.android.R
import com.norrorio.android.db.queries.MediaPosition
import com.norrorio.android.db.queries.queryDeviceTimelinePosition
import com.norrorio.android.providers.SqlTableProvider
import com.norrorio.android.services.FCMService
import com.norrorio.android.services.NOTIFICATION_DEEP_LINK_KEY
import com.norrorio.android.freespace.FreeUpSpaceWorker
import com.norrorio.android.mediastore.Scanner
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.ref.Reference
import java.util.concurrent.CopyOnWriteArrayList
import java.security.MessageDigest
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** J13-J16, J20-J22: the photos tab, the viewer, and the work that runs beside the main shell. */
class BackgroundJobsTest : AppTestBase() {

    @Test
    fun j13_thePhotosTabAsksForMediaAccessFirst() {
        standIn.addAccount("oda@example.com", "Oda", 46700000020)
        // The deep link opens the photos tab directly. No media permission was granted, so the
        // screen asking for access must show.
        logInToMain("norrorio://photos")
        waitForText(string(R.string.photo_empty_no_permission_state_title))
    }

    @Test
    fun j14_aTappedPhotoOpensFullScreenAndIsSharedFromThere() {
        standIn.addAccount("ivy@example.com", "Ivy", 46700000024)
        // photoOnThePhone grants media permissions and adds one MediaStore row, so the tab has a
        // thumbnail for shareFromTheViewer to open.
        photoOnThePhone("park.jpg")
        logInToMain("norrorio://photos")
        shareFromTheViewer()
        waitForText(string(R.string.direct_sharing_event_empty_title))
    }

    @Test
    fun j15_aNewPhotoOnThePhoneIsScannedQueuedAndUploaded() {
        val me = standIn.addAccount("tor@example.com", "Tor", 46700000025)
        // The account is marked paid before login, so the app sees that state from its first
        // requests.
        standIn.setPaid(me.id, true)
        val photo = photoOnThePhone("beach.jpg")
        logInToMain("norrorio://photos")
        // Starts live sync as a process start would. The sync later tells the phone about the
        // upload.
        comeToForeground()
        // Constraints are met again on every poll, because the upload work is queued only after
        // the scan has run, at a time the test can't know. The 60 s limit leaves room for scan,
        // queue and transfer.
        waitFor("the photo at the server", 60_000) {
            meetUploadConstraints()
            standIn.media.values.any { it["filename"]?.jsonPrimitive?.content == "beach.jpg" }
        }
        // The file's MD5 as lowercase hex, two digits per byte, must equal the md5sum the app
        // sent. single() also requires exactly one media item at the server.
        val md5 = MessageDigest.getInstance("MD5").digest(photo.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, standIn.media.values.single()["md5sum"]!!.jsonPrimitive.content)
        // The live sync tells the phone that its timeline holds the upload: the photo there is linked to the server's copy.
        waitFor("the photo linked on the phone") {
            (globals.manager().queryDeviceTimelinePosition(0) as MediaPosition.Local).uploadedMediaReference ==
                standIn.media.values.single()["reference"]!!.jsonPrimitive.content
        }
    }

    @Test
    fun j15_theScanWorkOnAMediaChangeEndsOnlyOnceItsScanHas() {
        standIn.addAccount("una@example.com", "Una", 46700000026)
        logInToMain() // the shell's scan queues the scan work, which waits for a change in the phone's media
        // Reads the "scan" unique work afresh on each call, since each result is a snapshot.
        fun scans() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("scan").get()
        waitFor("the scan work queued") { scans().any { it.state == WorkInfo.State.ENQUEUED } }
        photoOnThePhone("dune.jpg")
        // Id of the one queued run. single fails if none or several are queued.
        val work = scans().single { it.state == WorkInfo.State.ENQUEUED }.id
        // Another scan still runs: the one of this change waits for it, and so does the work.
        val scanning = Scanner::class.java.getDeclaredField("mutex").apply { isAccessible = true }.get(null) as Mutex
        runBlocking { scanning.lock() }
        // Meeting the constraints starts the work, which then blocks on the held mutex.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work)
        settle(1_000)
        // After a second the work must still be RUNNING, which shows it waits for the scan rather
        // than ending first.
        assertTrue(scans().any { it.id == work && it.state == WorkInfo.State.RUNNING })
        scanning.unlock()
        // Its run ends by queuing the next one in its place.
        waitFor("the scan work ended") { scans().none { it.id == work } }
        // Once the scan has finished, the new photo is at timeline position 0 as a Local position.
        assertTrue(globals.manager().queryDeviceTimelinePosition(0) is MediaPosition.Local)
    }

    @Test
    fun j16_theWeeklyFreeUpSpaceCheckRunsAndStaysQuietWithNothingToFree() {
        standIn.addAccount("pia@example.com", "Pia", 46700000021)
        // The check's outcome as the worker logs it; a record stays after the run, as a run attempt count doesn't.
        val outcomes = CopyOnWriteArrayList<String>()
        // Keeps only records starting with freeable_bytes=. Records may be published on the
        // worker's thread, so a CopyOnWriteArrayList holds them.
        val log = Logger.getLogger("free_up_space_worker").apply {
            addHandler(object : Handler() {
                override fun publish(record: LogRecord) { if (record.message.startsWith("freeable_bytes=")) outcomes += record.message }
                override fun flush() {}
                override fun close() {}
            })
        }
        logInToMain()
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("FreeUpSpaceWorker").get().single()
        // setPeriodDelayMet lets the periodic work run now instead of after its period.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        waitFor("the check's outcome") { outcomes.isNotEmpty() }
        // Periodic work goes back to ENQUEUED under the same id once a run finishes.
        waitFor("the run ended, the next week's queued") { WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state == WorkInfo.State.ENQUEUED }
        // Every logged outcome is freeable_bytes=null, and no notification on the free_up_space
        // channel was posted.
        assertEquals(setOf("freeable_bytes=null"), outcomes.toSet())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(notifications).allNotifications.none { it.channelId == "free_up_space" })
        Reference.reachabilityFence(log) // the logger, and so the handler, is weakly held by its manager
    }

    @Test
    fun j20_aServerChangeReachesTheLocalDataWhileTheAppIsOpen() {
        standIn.addAccount("rut@example.com", "Rut", 46700000022)
        logInToMain()
        // The process comes to the foreground: ProcessLifecycleOwner's onStart, which Robolectric doesn't deliver.
        comeToForeground()
        val shared = globals.shared()
        val event = runBlocking { shared.collectionRepository.createCollection("Before") }
        // Copies the stored JSON with only the title replaced, stores it, then publishes it as a
        // collections/updated sync message.
        val renamed = JsonObject(standIn.collections[event.id]!! + ("title" to JsonPrimitive("After")))
        standIn.collections[event.id] = renamed
        standIn.publish("collections", "updated", renamed)
        // Polls the repository's flow until its first value carries the new title.
        waitFor("the synced title") { runBlocking { shared.collectionRepository.getCollection(event.id).first()?.title } == "After" }
    }

    @Test
    fun j22_contactsOnThePhoneBecomePublicProfiles() {
        val bo = standIn.addAccount("bo@example.com", "Bo", 46700000031)
        // A second account, which no contact row matches.
        standIn.addAccount("uma@example.com", "Uma", 46700000030)
        // One contacts row: the first account's number, written with a plus and spaces, under a
        // different display name and typed as a mobile phone.
        SqlTableProvider.register(ContactsContract.AUTHORITY, "CREATE TABLE t (_id INTEGER PRIMARY KEY, lookup TEXT, " +
            "display_name TEXT, photo_uri TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER)").db.execSQL(
            "INSERT INTO t (lookup, display_name, mimetype, data1, data2) VALUES ('b', 'Bo at the gym', ?, '+46 700 000 031', ?)",
            arrayOf<Any>(Phone.CONTENT_ITEM_TYPE, Phone.TYPE_MOBILE))
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        logInToMain()
        // The profile's contact_name must come from the phone's contact rather than the account,
        // which shows the number was matched to that account's id.
        waitFor("Bo's profile from the contacts") {
            runBlocking { globals.shared().publicProfileRepository.getPublicProfileFlow(bo.id).first()?.contact_name } == "Bo at the gym"
        }
    }

    @Test
    fun j21_thePushTokenReachesTheServerAndPushesShowUnlessTheirEventIsOpen() {
        val ann = standIn.addAccount("ann@example.com", "Ann")
        val me = standIn.addAccount("sam@example.com", "Sam", 46700000023)
        logInToMain()
        // The device's part: Play services hands Firebase a token, which Firebase keeps in its token store, then onNewToken.
        FirebaseMessaging.getInstance()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        // saveToken is invoked reflectively with an empty first argument, the sender id from
        // FirebaseApp's options, the token and the version code.
        val store = FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)!!
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(store, "", FirebaseApp.getInstance().options.gcmSenderId, "device-token", version)
        // Robolectric creates the service, so onNewToken and onMessageReceived can be called
        // directly.
        val service = Robolectric.setupService(FCMService::class.java)
        service.onNewToken("device-token")
        waitFor("the token at the server") { standIn.notificationTokens[me.id] == "device-token" }

        // New media pushed for two events while one of them is open: only the other one's is shown.
        val trip = runBlocking { globals.shared().collectionRepository.createCollection("Trip") }
        // Opening the Trip collection makes it the open event for the push check.
        click("Trip")
        // Notification permission is granted before either push arrives.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Two pushes with the same data except thread_id and click_action: one for the open
        // collection and one for the id "c2".
        listOf(trip.id, "c2").forEach { event ->
            service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(
                "notification_type" to "new_collection_media", "added_by" to ann.id, "added_by_name" to "Ann",
                "collection_title" to "Trip", "batched_media_count" to "2", "fallback_thumbnail" to "",
                "click_action" to "norrorio://collections/$event", "thread_id" to event,
            )).build())
        }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Each notification's deep-link extra, as a string.
        fun shown() = notifications.allNotifications.map { it.extras.getCharSequence(NOTIFICATION_DEEP_LINK_KEY).toString() }
        // Waits for c2's notification, then settles one more second, so that a late notification
        // for the open event would also show. The final list must hold only c2's link.
        waitFor("the notification") { "norrorio://collections/c2" in shown() }
        settle(1_000)
        assertEquals(listOf("norrorio://collections/c2"), shown())
    }
}
