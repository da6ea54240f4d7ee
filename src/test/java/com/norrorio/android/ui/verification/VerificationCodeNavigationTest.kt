/*
 * Builds a navigation graph with a blank start page and the verification code destination, then
 * calls navigateToVerificationCode. It checks that the back stack entry it lands on carries the
 * three values under the keys phoneNum, jobId and name. The values contain a space and an
 * ampersand, so whatever route encoding is used must round-trip them unchanged.
 */
package com.norrorio.android.ui.verification

import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.norrorio.android.ui.verification.pages.verificationcode.navigateToVerificationCode
import com.norrorio.android.ui.verification.pages.verificationcode.verificationCodeScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerificationCodeNavigationTest {
    @Test
    fun theCodePageGetsTheNumberJobAndNameUnderTheKeysItsViewModelReads() {
        val navController = NavHostController(ApplicationProvider.getApplicationContext())
            .apply { navigatorProvider.addNavigator(ComposeNavigator()) }
        navController.graph = navController.createGraph(startDestination = "start") {
            composable("start") {}
            verificationCodeScreen(popBackStack = { _, _ -> }, onVerificationSuccess = {})
        }

        navController.navigateToVerificationCode("+46701234567", "job 7", "Ann & Bo")

        val args = navController.currentBackStackEntry!!.arguments!!
        assertEquals("+46701234567", args.getString("phoneNum"))
        assertEquals("job 7", args.getString("jobId"))
        assertEquals("Ann & Bo", args.getString("name"))
    }
}
