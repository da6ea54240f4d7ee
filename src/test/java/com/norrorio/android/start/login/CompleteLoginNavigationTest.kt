package com.norrorio.android.start.login

import android.net.Uri
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.norrorio.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompleteLoginNavigationTest {
    @Test
    fun theBrowserRedirectToTheLoginRedirectUriOpensCompleteLoginWithCodeAndState() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val navController = NavHostController(context).apply { navigatorProvider.addNavigator(ComposeNavigator()) }
        navController.graph = navController.createGraph(startDestination = loginRoute) {
            composable(loginRoute) {}
            completeLoginScreen {}
        }
        val redirect = Uri.parse(context.getString(R.string.login_redirect_uri) + "?code=c1&state=s1")

        navController.navigate(redirect)

        val entry = navController.currentBackStackEntry!!
        assertEquals(completeLoginRoute, entry.destination.route)
        assertEquals("c1", entry.arguments?.getString(completeLoginArgCode))
        assertEquals("s1", entry.arguments?.getString(completeLoginArgState))
    }
}
