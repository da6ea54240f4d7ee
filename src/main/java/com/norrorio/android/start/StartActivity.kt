/*
 * Acts as the launch activity: it shows the splash screen, records links from the launch intent
 * and hosts the Compose start flow. Before composing, it logs notification-tap extras, stores any
 * non-login intent URI as a delayed deep link (blocking until saved), and asks Firebase Dynamic
 * Links for a pending link, which is saved later from a callback. The composed content reports
 * each navigation destination to Crashlytics and analytics, and places the in-app update gate
 * before KLStartFlow. Config initialization is then launched asynchronously on lifecycleScope.
 */
package com.norrorio.android.start

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.currentBackStackEntryAsState
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.norrorio.android.AnalyticsNames
import com.norrorio.android.common.theme.NorrorioTheme
import com.norrorio.android.config.ConfigProvider
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger
import com.norrorio.android.mapRouteToAnalyticsNames
import com.norrorio.android.start.login.AUTH_URL_PATTERN
import com.norrorio.android.start.login.LOGIN_URL_PATTERN
import com.norrorio.android.start.navigation.KLStartFlow
import com.norrorio.android.ui.app.rememberNorrorioAppState
import com.norrorio.android.ui.inAppUpdate.InAppUpdate
import com.norrorio.android.ui.inAppUpdate.InAppUpdateViewModel
import com.norrorio.android.warn
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@AndroidEntryPoint
class StartActivity : Hilt_StartActivity() {
    @Inject
    lateinit var dataStoreManager: DataStoreManager

    @Inject
    lateinit var configProvider: ConfigProvider

    @Inject
    lateinit var analytics: Analytics

    private val log = logger("StartActivity")

    override fun onCreate(savedInstanceState: Bundle?) {
        log.info("StartActivity onCreate: Installing splashScreen")
        // The splash screen is installed before super.onCreate, which the splash screen library
        // requires.
        installSplashScreen()
        log.info("StartActivity onCreate: Installing splashScreen Done")

        super.onCreate(savedInstanceState)

        intent?.let {
            logIntentAction()
            checkDynamicLink(intent)
            handleNewData(intent)
        }

        setContent {
            val appState = rememberNorrorioAppState()
            val navBackStackEntry by appState.navController.currentBackStackEntryAsState()

            // Keyed on the destination, so this reruns only when navigation reaches a different
            // destination, not on every recomposition.
            LaunchedEffect(navBackStackEntry?.destination) {
                navBackStackEntry?.destination?.route?.let {
                    log.info("StartActivity Destination rout: $it")
                    FirebaseCrashlytics.getInstance().setCustomKey("destination_route", it)
                    analytics.logCurrentScreen(mapRouteToAnalyticsNames(it))
                }
            }

            NorrorioTheme {
                // The update gate reports through appNeedUpdate, which stores the flag in
                // appState; only a true value also logs the force-update screen.
                InAppUpdate(
                    viewModel = hiltViewModel<InAppUpdateViewModel>(),
                    finish = this@StartActivity::finish,
                    appNeedUpdate = {
                        appState.appIsNotUpdate = it
                        if (it == true) {
                            analytics.logCurrentScreen(AnalyticsNames.FORCE_UPDATE.value)
                        }
                    }
                )
                KLStartFlow(
                    state = appState,
                    analytics = analytics,
                )
            }
        }

        initConfigProvider()
    }

    private fun handleNewData(intent: Intent) {
        // runBlocking holds the main thread until the save finishes, so the link is stored before
        // setContent runs.
        runBlocking {
            val data = intent.data ?: return@runBlocking
            // Login callback links are not stored as delayed deep links
            val isServerAuthDeepLink = !data.toString().contains(AUTH_URL_PATTERN) &&
                !data.toString().contains(LOGIN_URL_PATTERN)

            // True only when the URI contains neither pattern; a URI containing LOGIN_URL_PATTERN,
            // for example, is not saved.
            if (isServerAuthDeepLink) {
                dataStoreManager.saveDelayedDeepLink(data.toString())
            }
        }
    }

    private fun initConfigProvider() {
        // Launched in lifecycleScope, so initialization does not delay onCreate and is cancelled
        // if the activity is destroyed first.
        lifecycleScope.launch {
            configProvider.ensureInitialized()
        }
    }

    private fun checkDynamicLink(intent: Intent) {
        FirebaseAnalytics.getInstance(this)
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                pendingDynamicLinkData?.link?.let {
                    log.info("Dynamic Link received $it")
                    // The success listener runs on the main thread, so this save blocks it until
                    // the link is written.
                    runBlocking {
                        dataStoreManager.saveDelayedDeepLink(it.toString())
                    }
                } ?: warn(log, "Pending Dynamic Link Data is null", null)
            }
            .addOnFailureListener(this) { e -> warn(log, "Failed to get Dynamic Link", e) }
    }

    private fun logIntentAction() {
        // Missing extras default to false; if both are set, only the first matching branch, the
        // free-up-space check tap, is logged.
        when {
            intent?.getBooleanExtra("show_free_up_space_check", false) == true ->
                analytics.logFreeUpSpaceCheckNotificationTapped()

            intent?.getBooleanExtra("show_free_up_space", false) == true ->
                analytics.logFreeUpSpaceAfterUploadNotificationTapped()
        }
    }
}
