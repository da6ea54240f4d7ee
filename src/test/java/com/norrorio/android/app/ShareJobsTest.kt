/*
 * Covers direct share into existing and new events, sharing a phone photo from the viewer, the
 * verification detour for an unverified user, profile editing and common events, the settings
 * switches, logout and the emailed error report. Server-side setup goes straight to standIn over
 * HTTP with OkHttp: uploads from "another device", a second user's login and that user's own
 * collection calls. This setup happens alongside the app's own login, which is handled by the base
 * class. Assertions read standIn's tables, the app's data store, or intents the app started.
 */
package com.norrorio.android.app

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.lifecycle.ViewModelProvider
import com.norrorio.android.R
import com.norrorio.android.ui.directshare.directShareRoute
import com.norrorio.android.ui.directshare.navigateToDirectShare
import com.norrorio.android.ui.profile.detail.ProfileDetailsViewModel
import com.norrorio.android.ui.profile.detail.navigateToAvatar
import com.norrorio.android.ui.profile.detail.navigateToProfileDetails
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64
import java.util.logging.Logger
import java.util.zip.GZIPInputStream

/** J17-J19, J23: direct share, profiles, settings and the error report, reached from StartActivity after login. */
class ShareJobsTest : AppTestBase() {
    /**
     * Read anew on each use from globals, as in the other job tests.
     */
    private val shared get() = globals.shared()

    /** The user's photo as another of their devices uploads it; returns its reference. */
    private fun uploadFromAnotherDevice(name: String): String {
        // Uses the logged-in app user's access token, so the upload belongs to that user's
        // account.
        val token = runBlocking { shared.loginManager.requireLoginInfo().accessToken }
        // The filename is sent base64-encoded in a header, and the body is simply the name's own
        // bytes. For example, "sunset.jpg" uploads 10 bytes.
        val request = Request.Builder().url("${standIn.url}/my/media").header("Authorization", "Bearer $token")
            .header("x-filename-base64", Base64.getEncoder().encodeToString(name.toByteArray()))
            .put(name.toByteArray().toRequestBody()).build()
        // The response body is parsed as JSON. Its "reference" field is what the share screens
        // take as a media id.
        return OkHttpClient().newCall(request).execute().use {
            Json.parseToJsonElement(it.body!!.string()).jsonObject["reference"]!!.jsonPrimitive.content
        }
    }

    /** Another user's phone: its login (for the newest account now) returns the step that gets the token. */
    private fun asFriend(): () -> String {
        // Redirects are not followed, so the authorize response's Location header, which carries
        // the code, can be read directly.
        val client = OkHttpClient.Builder().followRedirects(false).build()
        // The authorize request runs now, when asFriend() is called. Only the token exchange is
        // put off until the returned function runs.
        val redirect = client.newCall(Request.Builder().url("${standIn.url}/authorize?redirect_uri=app://x&state=s").build()).execute()
            .use { Uri.parse(it.header("Location")) }
        return {
            // Redeems the code captured from the redirect. The form has no redirect_uri or client
            // fields, only the grant type and code.
            val form = "grant_type=authorization_code&code=${redirect.getQueryParameter("code")}".toRequestBody("application/x-www-form-urlencoded".toMediaType())
            client.newCall(Request.Builder().url("${standIn.url}/token").post(form).build()).execute()
                .use { Json.parseToJsonElement(it.body!!.string()).jsonObject["access_token"]!!.jsonPrimitive.content }
        }
    }

    /**
     * Sends a PUT with a JSON body as the given user and returns the parsed response object.
     * Callers read fields such as "id" from it.
     */
    private fun serverCall(token: String, path: String, json: String) = OkHttpClient().newCall(
        Request.Builder().url(standIn.url + path).header("Authorization", "Bearer $token").put(json.toRequestBody("application/json".toMediaType())).build()
    ).execute().use { Json.parseToJsonElement(it.body!!.string()).jsonObject }

    /**
     * Returns only the id, which is what the share assertions compare against.
     */
    private fun createEvent(title: String) = runBlocking { shared.collectionRepository.createCollection(title) }.id

    @Test
    fun j17_chosenMediaAreSharedIntoTheChosenEvents() {
        standIn.addAccount("ola@example.com", "Ola", 46700000030)
        val main = logInToMain()
        val beach = createEvent("Beach")
        val hike = createEvent("Hike")
        createEvent("Office")
        val photo = uploadFromAnotherDevice("sunset.jpg")
        main.navigate { navigateToDirectShare(contactsIds = listOf(photo)) }
        waitForText(string(R.string.direct_sharing_title))
        listOf("Beach", "Hike").forEach { title ->
            click(title)
            // The title counts as selected once it appears twice on screen, its row and its entry
            // in the selection sheet. The wait stops the next click from racing the sheet update.
            waitFor("$title in the selection sheet") { screenText().count { it == title } == 2 }
        }
        click("Share")
        waitFor("the media in both events") { listOf(beach, hike).all { id -> standIn.collectionMedia[id]!!.any { it["reference"]!!.jsonPrimitive.content == photo } } }
        // Exactly two rows across all events, one each in Beach and Hike, so nothing went into
        // Office.
        assertEquals(2, standIn.collectionMedia.values.sumOf { it.size }) // not into "Office"
    }

    @Test
    fun j17_mediaAreSharedIntoANewEventMadeOnTheWay() {
        standIn.addAccount("pia@example.com", "Pia", 46700000036)
        val main = logInToMain()
        createEvent("Office")
        val photo = uploadFromAnotherDevice("dog.jpg")
        main.navigate { navigateToDirectShare(contactsIds = listOf(photo)) }
        click(string(R.string.create_new_event))
        typeInto(0, "Dog days")
        // Granted before the create step, so the contacts step that follows can open without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS) // the next step offers the contacts
        click(string(R.string.create_event_title))
        click(string(R.string.skip))
        waitFor("the new event in the selection sheet") { screenText().count { it == "Dog days" } == 2 }
        click("Share")
        waitFor("the media in the new event") {
            val event = standIn.collections.values.single { it["title"]!!.jsonPrimitive.content == "Dog days" }["id"]!!.jsonPrimitive.content
            standIn.collectionMedia[event]!!.any { it["reference"]!!.jsonPrimitive.content == photo }
        }
    }

    @Test
    fun j17_aPhotoOnThePhoneIsSharedFromTheViewerIntoTheChosenEvent() {
        standIn.addAccount("eva@example.com", "Eva", 46700000037)
        photoOnThePhone("picnic.jpg")
        logInToMain("norrorio://photos")
        val picnic = createEvent("Picnic")
        val office = createEvent("Office")
        shareFromTheViewer()
        click("Picnic")
        waitFor("Picnic in the selection sheet") { screenText().count { it == "Picnic" } == 2 }
        click("Share")
        // Each poll calls meetUploadConstraints, and the limit is raised to 60 seconds. The upload
        // must actually run before the photo reaches Picnic.
        waitFor("the photo uploaded into Picnic", 60_000) { meetUploadConstraints(); standIn.collectionMedia[picnic]!!.isNotEmpty() }
        val photo = standIn.media.values.single { it["filename"]!!.jsonPrimitive.content == "picnic.jpg" }
        // Picnic holds exactly the one photo whose filename matches, and nothing else.
        assertEquals(listOf(photo["reference"]), standIn.collectionMedia[picnic]!!.map { it["reference"] })
        assertTrue(standIn.collectionMedia[office]!!.isEmpty())
    }

    @Test
    fun j17_anUnverifiedUserIsSentToVerificationBeforeSharing() {
        standIn.addAccount("per@example.com", "Per")
        // Marks the start-time verification question as already asked, so login is not stopped by
        // it. The share is then where verification is demanded.
        runBlocking { globals.dataStoreManager().saveAskedForSmsVerificationInStart(true) } // asked once at start, skipped
        val main = logInToMain()
        main.navigate { navigateToDirectShare(contactsIds = listOf("ref-1")) }
        waitForText(string(R.string.verification_phone_number_desc))
        // Cancelled on the code page, the verification is not passed, and the share is cancelled with it.
        typeInto(0, "Per Lind")
        // The second text field is the phone number. The first, filled just before, is the name.
        typeInto(1, "701234568")
        click(string(R.string.sms_verification))
        // Reads the current route on the activity's thread. An empty string stands for no
        // destination yet.
        fun route(): String { var route: String? = null; main.onActivity { route = it.nav()?.currentDestination?.route }; return route.orEmpty() }
        waitFor("the code page") { route().startsWith("verification_code_route") }
        waitForText(string(R.string.confirm))
        // the top bar's cancel action, the topmost clickable node
        nodes().filter { it.config.contains(SemanticsActions.OnClick) }.minBy { it.positionInRoot.y }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Requires a real route that is neither the direct share nor any verification page, so
        // cancelling left both.
        waitFor("the share left") { route().let { it.isNotEmpty() && it != directShareRoute && !it.startsWith("verification") } }
    }

    @Test
    fun j18_theUserRenamesTheirProfileFromTheProfileTab() {
        val me = standIn.addAccount("lea@example.com", "Lea", 46700000017)
        logInToMain("norrorio://profile")
        click("Lea")
        waitForText(string(R.string.your_name))
        typeInto(0, "Lea Berg")
        // No save button is pressed; typing alone has to reach the server.
        waitFor("the new name on the server") { standIn.profiles[me.id]!!["name"]!!.jsonPrimitive.content == "Lea Berg" }
    }

    @Test
    fun j18_anotherUsersProfileShowsTheEventsInCommon() {
        val friend = standIn.addAccount("ida@example.com", "Ida Holm", 46700000031)
        // Ida's authorization happens now, while her account is the newest. Her token is only
        // fetched after Jon's account is added.
        val friendsBrowser = asFriend() // Ida logs in on her phone before Jon's account exists
        standIn.addAccount("jon@example.com", "Jon", 46700000032)
        val friendsToken = friendsBrowser()
        val picnic = serverCall(friendsToken, "/collections", """{"title":"Picnic"}""")["id"]!!.jsonPrimitive.content
        // Shares Picnic with Jon's number, so it becomes an event in common. "Ida alone" is never
        // shared and must not show.
        serverCall(friendsToken, "/sharejobs", """{"collection_id":"$picnic","shared_by":"${friend.id}","target_phone_numbers":[46700000032]}""")
        serverCall(friendsToken, "/collections", """{"title":"Ida alone"}""")
        val main = logInToMain()
        main.navigate { navigateToProfileDetails(friend.id) }
        waitForText(string(R.string.common_events_title))
        waitForText("Picnic")
        // hasTextNow checks the screen without waiting, so this runs after waitForText has seen
        // Picnic.
        assertTrue(hasTextNow("Ida Holm"))
        assertFalse(hasTextNow("Ida alone"))
    }

    @Test
    fun j18_aPickedPictureIsCroppedUploadedAsAvatarAndRemoved() {
        val me = standIn.addAccount("eli@example.com", "Eli", 46700000035)
        val main = logInToMain("norrorio://profile")
        click("Eli")
        waitForText(string(R.string.your_name))
        val picture = File(app.cacheDir, "face.png")
        // Writes a 300x200 solid blue PNG into the cache, a file the avatar screen can open by
        // file URI.
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        main.navigate { navigateToAvatar(Uri.fromFile(picture).toString()) } // where the photos screen hands a picked picture
        click(string(R.string.save_changes))
        // A string avatar on standIn means the upload went through. JsonNull after removal means
        // it was cleared.
        waitFor("the avatar on the server") { standIn.profiles[me.id]!!["avatar"] is JsonPrimitive }
        waitForText(string(R.string.your_name))
        // Gets the profile details view model from the entry now on top. This works only because
        // the waits above returned to that screen.
        main.navigate { ViewModelProvider(currentBackStackEntry!!)[ProfileDetailsViewModel::class.java].removeAvatar() }
        waitFor("the avatar removed") { standIn.profiles[me.id]!!["avatar"] is JsonNull }
    }

    @Test
    fun j19_aPremiumUserSwitchesAutoUploadAndMobileData() {
        val me = standIn.addAccount("max@example.com", "Max", 46700000018)
        // Marks the account as paid before login, so the upload settings are offered.
        standIn.setPaid(me.id, true)
        // Media permissions are granted up front, so switching auto-upload does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        logInToMain("norrorio://settings")
        click(string(R.string.settings_cellular))
        waitFor("mobile data allowed") { runBlocking { globals.dataStoreManager().isCellularUploadAllowed().first() } }
        click(string(R.string.settings_upload))
        waitFor("auto-upload off") { runBlocking { !globals.dataStoreManager().isUploadEnabled().first() } }
        // Once auto-upload is off, the mobile data row must go away, checked without waiting.
        waitFor("the mobile data row hidden") { !hasTextNow(string(R.string.settings_cellular)) }
    }

    @Test
    fun j19_aFreeUserHasNoUploadSettingsButSwitchesUsageSharing() {
        standIn.addAccount("nia@example.com", "Nia", 46700000033)
        logInToMain("norrorio://settings")
        click(string(R.string.settings_support_anonymous))
        waitFor("usage sharing on") { runBlocking { globals.dataStoreManager().getAllowShareAnonymousUserUsage().first() } }
        // Checked after the switch, so the settings screen had loaded when the upload row is found
        // missing.
        assertFalse(hasTextNow(string(R.string.settings_upload)))
    }

    @Test
    fun j19_logOutOpensTheLogoutPageAndClearsTheAppData() {
        standIn.addAccount("oda@example.com", "Oda", 46700000034)
        logInToMain("norrorio://settings")
        click(string(R.string.settings_logout))
        val browser = nextStarted("the logout page") { it.action == Intent.ACTION_VIEW }
        // The logout page is opened as a view intent. Its URL must contain the "/logout?" path.
        assertTrue(browser.dataString!!.contains("/logout?"))
        val activityManager = app.getSystemService(ActivityManager::class.java)
        // The app data is cleared only after the logout page has been handed off; the shadow's
        // flag records the clearing.
        waitFor("the app data cleared") { shadowOf(activityManager).isApplicationUserDataCleared }
    }

    @Test
    fun j23_anErrorReportFromSettingsHandsTheGzippedLogToTheMailApp() {
        standIn.addAccount("ned@example.com", "Ned", 46700000019)
        logInToMain("norrorio://settings")
        // The app's log file is written on its own thread; as for a user who taps a moment after settings open, it has caught up.
        Logger.getLogger("test").info("settings open")
        // Waits until a file in the logs folder under the external files dir contains the message,
        // so the report cannot be sent before the line is written.
        waitFor("the log written") { File(app.getExternalFilesDir(""), "logs").listFiles()!!.any { it.isFile && "settings open" in it.readText() } }
        click(string(R.string.settings_report))
        val mail = nextStarted("the mail app") { it.action == Intent.ACTION_SEND }
        val attached = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The attachment's last path segment names a file in the cache's files_being_shared
        // folder. That file is the one read back here.
        val log = File(File(app.cacheDir, "files_being_shared"), attached.lastPathSegment!!)
        assertTrue(log.name.endsWith(".log.gz"))
        // Decompressed in full, the log must hold both the line logged above and the
        // "Diagnostics:" section.
        val text = GZIPInputStream(log.inputStream()).bufferedReader().readText()
        assertTrue(text.contains("settings open") && text.contains("Diagnostics:"))
    }
}
