package com.norrorio.shared.login

import com.norrorio.shared.SharedStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoginManagerTest {
    /**
     * Each test must assign this before anything can fail, because tearDown reads it.
     */
    private lateinit var standIn: SharedStandIn

    @After
    fun tearDown() = standIn.stop()

    @Test
    fun completedLoginIsStoredAndRefreshed() = runBlocking {
        standIn = SharedStandIn()
        val loginManager = standIn.shared.loginManager
        assertFalse(loginManager.isLoggedIn().first())

        val result = standIn.login()
        assertTrue(result is LoginManager.CompleteLoginResult.Success)
        val info = loginManager.requireLoginInfo()
        assertEquals(standIn.account.id, info.userId)
        assertEquals("Anna Berg", info.userName)
        assertTrue(loginManager.isLoggedIn().first())
        // The account has no phone number yet, so it is not verified.
        assertFalse(loginManager.isUserVerified())

        val refreshed = loginManager.refreshToken(info.accessToken!!)!!
        assertNotEquals(info.accessToken, refreshed.accessToken)
        assertTrue(loginManager.isLoggedIn().first())

        loginManager.updatePhoneNumber("46701234567")
        // This waits for the first true emission rather than reading the first value. There is no
        // timeout, so the test hangs if true never comes.
        assertTrue(loginManager.isUserVerifiedFlow().first { it })
    }

    @Test
    fun failedRefreshLogsOut() = runBlocking {
        // Starting with a phone number makes the user verified right after login.
        standIn = SharedStandIn(phone = 46701234567)
        standIn.login()
        val loginManager = standIn.shared.loginManager
        assertTrue(loginManager.isUserVerified())
        val info = loginManager.requireLoginInfo()
        // Nothing listens there, so the refresh request fails.
        System.setProperty("norrorio.server", "http://127.0.0.1:1")
        val failed = loginManager.refreshToken(info.accessToken!!)
        assertEquals(null, failed?.accessToken)
        // Logging out is awaited for at most 5000 ms, so the test fails rather than hangs if false
        // never comes.
        withTimeout(5000) { loginManager.isLoggedIn().first { !it } }
        // runBlocking returns the value of its last expression, and JUnit needs a test method that
        // returns nothing, so the block ends in Unit rather than the Boolean from withTimeout.
        Unit
    }
}
