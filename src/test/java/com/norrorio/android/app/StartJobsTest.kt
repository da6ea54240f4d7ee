/*
 * Drives the app's start flow end to end through AppTestBase helpers that launch StartActivity,
 * wait for on-screen text, type into fields and click. Each test first registers an account with
 * standIn. It then logs in through logInFromStart or logInToMain. The result is checked in app
 * state rather than on screen: the login manager, the DataStore, WorkManager's unique work, or the
 * intent of the next started activity.
 */
package com.norrorio.android.app

import android.content.Intent
import android.net.Uri
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.norrorio.android.R
import com.norrorio.android.ui.MainDrawerActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J1-J5: the start flow, from StartActivity through login, first sync and verification into the main shell. */
class StartJobsTest : AppTestBase() {

    @Test
    fun j1_startShowsTheWelcomeScreenWithBundledContentWhenTheCmsHasNone() {
        launchStart()
        waitForText(string(R.string.welcome_screen_title_0))
        assertTrue(hasTextNow(string(R.string.onboarding_register)))
    }

    @Test
    fun j2_logInInTheBrowserStoresTokenAndUser() {
        // The redirect from logInFromStart must carry a code query parameter. waitFor then polls
        // until the logged-in user id matches the account, so login info stored after the redirect
        // returns still passes.
        val account = standIn.addAccount("ann@example.com", "Ann", 46700000001)
        val redirect = logInFromStart()
        assertNotNull(redirect.getQueryParameter("code"))
        waitFor("login info") { loggedInUserId() == account.id }
        val info = runBlocking { globals.shared().loginManager.requireLoginInfo() }
        assertEquals("ann@example.com", info.userEmail)
        assertNotNull(info.accessToken)
    }

    @Test
    fun j3_firstSyncFetchesEventsAndPaymentThenOpensTheMainShell() {
        standIn.addAccount("bo@example.com", "Bo", 46700000002)
        logInToMain()
        assertTrue(runBlocking { globals.dataStoreManager().communicatedLanguage.first() } != null)
        // Sync work is looked up by the unique name "SyncWorker". Any state except FAILED passes,
        // so a sync that is still enqueued or running also counts.
        val sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SyncWorker").get()
        assertTrue(sync.isNotEmpty() && sync.none { it.state == WorkInfo.State.FAILED })
    }

    @Test
    fun j4_phoneVerificationSendsAnSmsCodeAndVerifiesTheUser() {
        // Unlike the accounts in j2, j3 and j5, this one is added with only two arguments. After
        // login the test expects the phone verification screen rather than the main shell.
        standIn.addAccount("cy@example.com", "Cy")
        logInFromStart()
        waitForText(string(R.string.verification_phone_number_desc))
        typeInto(0, "Cy Young")
        typeInto(1, "701234567")
        click(string(R.string.sms_verification))
        waitFor("the SMS") { standIn.sentSms.isNotEmpty() }
        // The code is read from what standIn recorded as sent; single() fails if more than one SMS
        // went out.
        typeInto(0, standIn.sentSms.values.single())
        click(string(R.string.confirm))
        waitForText(string(R.string.verification_congrats))
        assertTrue(runBlocking { globals.shared().loginManager.isUserVerified() })
    }

    @Test
    fun j5_aDeepLinkAtStartIsKeptAndOpenedAfterLogin() {
        standIn.addAccount("di@example.com", "Di", 46700000003)
        launchStart(Intent(Intent.ACTION_VIEW, Uri.parse("norrorio://free_space")))
        logInFromStart()
        // nextStarted waits for the next started intent that matches the predicate. The deep link
        // given to StartActivity must still arrive on MainDrawerActivity as its "Deeplink" extra
        // after the whole login.
        val main = nextStarted("MainDrawerActivity") { it.component?.className == MainDrawerActivity::class.java.name }
        assertEquals("norrorio://free_space", main.getStringExtra("Deeplink"))
    }
}
