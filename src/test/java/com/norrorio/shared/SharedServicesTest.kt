/*
 * Runs the shared services end to end against the local backend from SharedStandIn, with a fresh
 * login before each test and a stop after it. The tests cover four paths: phone verification with
 * the code the server recorded as sent, a plain upload that can then be found and trashed, a
 * resumable upload started at the offset the server reports, and settings and onboarding read
 * again after the server address has been made unreachable.
 */
package com.norrorio.shared

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.norrorio.shared.cms.PublicationState
import com.norrorio.shared.verification.VerificationJobStatus
import com.norrorio.shared.verification.VerificationResult
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharedServicesTest {
    private lateinit var standIn: SharedStandIn
    /**
     * These are getters rather than stored values because standIn is only assigned in setUp, after
     * the instance's properties are initialized.
     */
    private val shared get() = standIn.shared
    private val userId get() = standIn.account.id

    @Before
    fun setUp() {
        standIn = SharedStandIn()
        standIn.login()
    }

    @After
    fun tearDown() = standIn.stop()

    /**
     * Repoints the server property that SharedStandIn set to loopback port 1, so later backend
     * requests fail. stop() clears the property after the test.
     */
    private fun serverDown() = System.setProperty("norrorio.server", "http://127.0.0.1:1")

    @Test
    fun phoneNumberIsVerifiedWithTheSentCode() = runBlocking {
        val job = shared.verificationService.startVerificationJob("+46701234567")
        assertEquals(VerificationJobStatus.PENDING, job.status)
        // The sent code is looked up by the phone number as a Long, without the plus sign.
        val code = standIn.server.sentSms.getValue(46701234567)
        assertEquals(VerificationResult.OK, shared.verificationService.completeVerification(job.id, code, "Anna"))
        assertEquals(46701234567, standIn.server.accounts.getValue(userId).phone)
        // Completing the same job a second time, with another code, must fail.
        assertTrue(runCatching { shared.verificationService.completeVerification(job.id, "0000", "Anna") }.isFailure)
    }

    @Test
    fun mediaIsUploadedFoundAndTrashed() = runBlocking {
        val bytes = "photo bytes".toByteArray()
        // Lowercase hex MD5 of the bytes, the checksum form that upload is given.
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val statuses = shared.uploadService
            .upload(bytes.size.toLong(), "/Camera", "a.jpg", "2024-01-01T00:00:00Z", md5, false, ByteReadChannel(bytes))
            .toList()
        // Only the last status carries the created remote media.
        val uploaded = statuses.last().remoteMedia!!
        assertEquals(bytes.size.toLong(), uploaded.size)
        assertEquals(listOf(uploaded.id), shared.uploadService.findMedia("/Camera", "a.jpg").map { it.id })

        shared.photosService.trashMedia(uploaded.id)
        // Read from the server's own stored record, so the trash call must have reached the
        // backend.
        assertEquals("true", standIn.server.media.getValue(uploaded.id)["trashed"].toString())
    }

    @Test
    fun resumableUploadSendsTheRestAfterTheOffset() = runBlocking {
        val bytes = ByteArray(3000) { it.toByte() }
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val location = shared.uploadService.createUploadTicket(
            bytes.size.toLong(), "/Camera", "v.mp4", "2024-01-01T00:00:00Z", md5, "video/mp4", false
        )!!
        // A fresh ticket reports offset "0", so tusUpload is handed the whole file.
        val offset = shared.uploadService.getLastOffset(location)!!
        assertEquals("0", offset)
        val last = shared.uploadService.tusUpload(offset, bytes.size.toLong(), location, ByteReadChannel(bytes)).toList().last()
        assertEquals(md5, last.remoteMedia!!.md5sum)
    }

    @Test
    fun settingsAndOnboardingAreServedFromStoreWhenTheServerIsDown() = runBlocking {
        val cacheDir = ApplicationProvider.getApplicationContext<Context>().cacheDir.path
        val settings = shared.userSettingRepository.getUserSettings()!!
        // The test expects external_id to be "ext-" followed by the account id.
        assertEquals("ext-$userId", settings.external_id)
        val onboarding = shared.cmsRepository.getOnboarding(PublicationState.LIVE, "en", cacheDir)
        assertEquals("token-1", shared.notificationService.updateToken("token-1").token)

        serverDown()
        // Both values were fetched once while the server was up. With the server down, the same
        // calls are expected to return equal values.
        assertEquals(settings, shared.userSettingRepository.getUserSettings())
        assertEquals(onboarding, shared.cmsRepository.getOnboarding(PublicationState.LIVE, "en", cacheDir))
        // A language never fetched before has nothing to fall back on, so the call must fail.
        assertTrue(runCatching { shared.cmsRepository.getOnboarding(PublicationState.LIVE, "sv", cacheDir) }.isFailure)
    }
}
