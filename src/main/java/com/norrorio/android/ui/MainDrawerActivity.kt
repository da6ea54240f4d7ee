/*
 * Hosts the Compose app for the main screen and keeps system notifications in step with
 * navigation. onCreate reads the deeplink extra and sets edge-to-edge content, with an optional
 * in-app update check ahead of NorrorioApp. It then starts config loading, background services,
 * profile updates and the push filter. Once the NavController from the app state is assigned, each
 * destination change cancels active notifications whose deeplink points to where the user already
 * is, and the push filter holds back new ones in the same case. Both checks go through
 * isAlreadyInDestination.
 */
package com.norrorio.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import com.norrorio.android.AnalyticsNames
import com.norrorio.android.common.theme.NorrorioTheme
import com.norrorio.android.config.ConfigProvider
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger
import com.norrorio.android.services.PushNotificationFilter
import com.norrorio.android.ui.app.NorrorioApp
import com.norrorio.android.ui.app.rememberNorrorioAppState
import com.norrorio.android.ui.inAppUpdate.InAppUpdate
import com.norrorio.android.ui.inAppUpdate.InAppUpdateViewModel
import com.norrorio.android.ui.navigation.toInternalDeeplink
import dagger.hilt.android.AndroidEntryPoint
import java.util.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Intent extra key for a deeplink string; onCreate reads the same key written as a literal.
 */
const val DEEP_LINK_EXTRA_KEY = "Deeplink"

@Suppress("unused")
fun Activity.openExternalLink(uri: Uri) {
    startActivity(
        Intent(
            Intent.ACTION_VIEW,
            uri
        )
    )
}

@Suppress("unused")
fun Activity.openExternalLink(uriString: String) = openExternalLink(Uri.parse(uriString))

@AndroidEntryPoint
class MainDrawerActivity : Hilt_MainDrawerActivity() {

    @Inject
    lateinit var configProvider: ConfigProvider

    @Inject
    lateinit var pushNotificationFilter: PushNotificationFilter

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var dataStoreManager: DataStoreManager

    private val log: Logger = logger()
    private val drawerViewModel: MainDrawerViewModel by viewModels()
    private val mainViewModel: MainViewModel by viewModels()

    private var navController: NavController? = null
        set(value) {
            field = value
            // Assigning a controller also hooks its destination changes, so notifications are
            // cleared as the user navigates; assigning null only clears the field.
            value?.addOnDestinationChangedListener { _, _, _ ->
                onDestinationChanged(value)
            }
        }

    // Remove a notification if the user has been already in the destination
    private fun onDestinationChanged(controller: NavController) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // activeNotifications needs API 23, so on older devices no notification is cleared here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (n in manager.activeNotifications) {
                // Notifications without a string under the "deepLink" extra are skipped.
                val deeplink = n.notification.extras.getString("deepLink")
                    ?: continue
                val deeplinkUri = Uri.parse(deeplink)
                if (isAlreadyInDestination(deeplinkUri, controller)) {
                    log.info("remove notification: ${n.tag}")
                    // Tag and id together identify the posted notification to cancel.
                    manager.cancel(n.tag, n.id)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        log.info("MainDrawerActivity onCreate")
        // The extra is read before super.onCreate; a missing extra gives null, which is passed on
        // to NorrorioApp unchanged.
        val deepLink = intent.getStringExtra("Deeplink")
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, so the composables must handle insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val appState = rememberNorrorioAppState()
            navController = appState.navController
            NorrorioTheme() {
                // The update check is composed only while appIsNotUpdate is still null; once the
                // callback stores a result, recomposition drops InAppUpdate.
                if (appState.appIsNotUpdate == null) {
                    val updateViewModel = hiltViewModel<InAppUpdateViewModel>()
                    InAppUpdate(
                        viewModel = updateViewModel,
                        finish = ::finish,
                        appNeedUpdate = {
                            appState.appIsNotUpdate = it
                            if (it == true) {
                                analytics.logCurrentScreen(AnalyticsNames.FORCE_UPDATE.value)
                            }
                        },
                    )
                }
                NorrorioApp(
                    appState = appState,
                    deepLink = deepLink,
                    dataStoreManager = dataStoreManager,
                    logCurrentScreen = analytics::logCurrentScreen,
                )
            }
        }

        initConfigProvider()
        mainViewModel.startServices()
        // The permission result decides whether contacts are synced before all public profiles are
        // refreshed.
        drawerViewModel.updatePublicProfiles(
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        )

        setupPushNotificationFilter()
    }

    private fun initConfigProvider() {
        // Runs in lifecycleScope, so initialization is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch {
            configProvider.ensureInitialized()
        }
    }

    private fun setupPushNotificationFilter() {
        // The filter returns true to show a notification; until a controller exists, every
        // notification is shown.
        pushNotificationFilter.set { deeplink ->
            navController?.let {
                // only show the notification if the deeplink does not match the current destination
                !isAlreadyInDestination(deeplink, it)
            } ?: true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the filter set in onCreate, whose lambda refers to this activity.
        pushNotificationFilter.reset()
    }

    // Public entry point that runs the same notification cleanup for the current controller; it
    // does nothing while no controller is set.
    fun onDestinationChanged() {
        navController?.also {
            onDestinationChanged(it)
        }
    }

    // matchDeepLink is restricted library API, hence the suppression.
    @SuppressLint("RestrictedApi")
    private fun isAlreadyInDestination(deepLink: Uri, controller: NavController): Boolean {
        log.info("deepLink to check the destination: $deepLink")
        val request = NavDeepLinkRequest.Builder.fromUri(
            Uri.parse(toInternalDeeplink(deepLink.toString()))
        ).build()
        // Null when there is no current destination or the request does not match it, which leads
        // to false below.
        val matcher = controller.currentDestination?.matchDeepLink(request)
        val currentBundleArgs = controller.currentBackStackEntry?.arguments?.toMap()
        val matcherBundleArgs = matcher?.matchingArgs?.toMap()

        log.info("currentBundleArgs: $currentBundleArgs")
        log.info("matcherBundleArgs: $matcherBundleArgs")

        if (matcherBundleArgs != null) {
            // Matched args {id: "5"} against current {id: "5", tab: "x"} give a count of 1 equal
            // to the size 1, so true; a current id of "6" gives 0 and false.
            val matchCount = matcherBundleArgs.count { (key, value) ->
                value == currentBundleArgs?.get(key)
            }

            // always true if destination doesn't have any arguments
            return matchCount == matcherBundleArgs.size
        }

        return false
    }

    // Values are read with getString, which yields null for entries that are not strings.
    private fun Bundle.toMap(): Map<String, String?> = this.keySet()?.associate { key ->
        key to this.getString(key)
    } ?: emptyMap()
}
