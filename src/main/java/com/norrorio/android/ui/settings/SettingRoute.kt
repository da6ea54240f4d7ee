/*
 * Wires the settings screen to its view model. Premium status is collected from the drawer view
 * model as Compose state. Two effects collect view-model flows: one opens emitted links in the
 * hosting activity, the other reacts to clear-data and error-report events. The view model's
 * states and handlers are then passed to Settings.
 */
package com.norrorio.android.ui.settings

import android.app.ActivityManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.norrorio.android.findActivity
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.openExternalLink

@Composable
fun SettingRoute(
    viewModel: SettingsViewModel,
    drawerViewModel: MainDrawerViewModel,
    navigateUp: () -> Unit
) {
    // Starts as false, so the screen renders as non-premium until the flow first emits.
    val isPremium = drawerViewModel.isUserPremium().collectAsState(initial = false)

    val context = LocalContext.current
    val activity = context.findActivity()
    // Keyed on Unit, so collection starts once and is not restarted by recomposition; it is
    // cancelled when the route leaves composition.
    LaunchedEffect(Unit) {
        viewModel.urlActions.collect {
            activity.openExternalLink(it)

        }
    }
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { events ->
            when (events) {
                SettingsViewModel.SettingEvents.ClearAppData -> {
                    // If the service lookup returns null, the safe call skips clearing and nothing
                    // happens.
                    ContextCompat.getSystemService(activity, ActivityManager::class.java)
                        ?.clearApplicationUserData()
                }

               // The event is handed straight back to the view model.
               SettingsViewModel.SettingEvents.ReportError -> viewModel.reportError()

            }
        }
    }
    Settings(
        onBackPressed = navigateUp,
        automaticUploadState = viewModel.automaticUploadState,
        setAutomaticUploadState = viewModel::setAutomaticUploadState,
        useMobileDataState = viewModel.useMobileDataState,
        setMobileDataState = viewModel::setMobileDataState,
        openReportError = viewModel::openReportError,
        shareAnonymousUsageDataState = viewModel.shareAnonymousUsageDataState,
        setShareAnonymousUsageDataState = viewModel::setShareAnonymousUsageDataState,
        openAccountSetting = viewModel::openAccountSetting,
        logOut = viewModel::logOut,
        versionName = viewModel.versionName,
        isUserPremium = isPremium.value,
    )
}
