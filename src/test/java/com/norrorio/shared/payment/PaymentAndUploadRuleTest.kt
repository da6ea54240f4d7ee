/*
 * Checks when a user may upload. The first test uses a SharedStandIn whose backend reports the
 * account as unpaid until setPaid marks it paid. The second builds the payment repository directly
 * over a stored payment status and gives the upload helper fixed clocks, so only the clock's time
 * decides between allowed and refused. Premium and payment-issue state are read as the first value
 * of their flows.
 */
package com.norrorio.shared.payment

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.norrorio.shared.SharedStandIn
import com.norrorio.shared.database.AndroidDatabaseDriverFactory
import com.norrorio.shared.database.SharedDatabase
import com.norrorio.shared.sync.SyncManager
import com.norrorio.shared.upload.UploadHelperReal
import io.ktor.client.HttpClient
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaymentAndUploadRuleTest {

    @Test
    fun unpaidUserMayNotUploadUntilPaid() = runBlocking {
        val standIn = SharedStandIn()
        try {
            standIn.login()
            val shared = standIn.shared
            assertFalse(shared.uploadHelper.isUserAllowedToUpload())
            // The status is fetched after each change on the server, so the flows reflect what the
            // server reports at that point.
            shared.paymentRepository.ensureFetchPayment()
            assertFalse(shared.paymentRepository.userIsPremium().first())

            standIn.server.setPaid(standIn.account.id, true)
            shared.paymentRepository.ensureFetchPayment()
            assertTrue(shared.paymentRepository.userIsPremium().first())
            assertFalse(shared.paymentRepository.userHasPaymentIssues().first())
            assertTrue(shared.uploadHelper.isUserAllowedToUpload())
        } finally {
            standIn.stop()
        }
    }

    @Test
    fun uploadStopsAtServiceDisabledAt() = runBlocking {
        val db = SharedDatabase(AndroidDatabaseDriverFactory(ApplicationProvider.getApplicationContext<Context>()).createDriver())
        // The deferred is already complete, so the storage has its database from the start.
        val storage = PaymentStorage(CompletableDeferred(db), Dispatchers.IO)
        // One product is past_due, with service disabled from the start of 2030. This test never
        // fetches the status, so it reads only this stored status.
        storage.set(
            """{"user_id":"u1","customer_id":"c1","products":[{"id":"unlimited_storage","modified_at":"2029-01-01T00:00:00Z",""" +
                """"status":"past_due","service_disabled_at":"2030-01-01T00:00:00Z"}]}"""
        )
        val payments = PaymentRepositoryReal(PaymentService(HttpClient()), storage, SyncManager())
        // Builds a clock that always returns the given instant, so each helper judges uploads at
        // one fixed time.
        fun at(time: String) = object : Clock {
            override fun now() = Instant.parse(time)
        }

        // A past_due product already counts as a payment issue, before its disable time.
        assertTrue(payments.userHasPaymentIssues().first())
        // One second before service_disabled_at, upload is still allowed. At that exact instant it
        // is refused, so the boundary itself counts as disabled.
        assertTrue(UploadHelperReal(payments, at("2029-12-31T23:59:59Z")).isUserAllowedToUpload())
        assertFalse(UploadHelperReal(payments, at("2030-01-01T00:00:00Z")).isUserAllowedToUpload())
    }
}
