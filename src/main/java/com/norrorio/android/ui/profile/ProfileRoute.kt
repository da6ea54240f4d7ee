/*
 * Gathers profile, login, memory and payment state from two view models and renders Profile,
 * turning its callbacks into navigation. A pending "edit" request on the view model opens profile
 * details once the public profile has loaded, then clears the request. Opening the profile or
 * freeing space branches on verification and freemium state.
 */
package com.norrorio.android.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.app.LocalAppState
import com.norrorio.shared.publicprofile.PublicProfile

@Composable
fun ProfileRoute(
    viewModel: ProfileViewModel,
    drawerViewModel: MainDrawerViewModel,
    openProfileDetails: (String) -> Unit,
    openFreeUpSpace: () -> Unit,
    openUpgrade: () -> Unit,
    openSettings: () -> Unit,
    navigateToVerification: () -> Unit,
) {
    // Runs on every recomposition, so the shared action-sheet flag is cleared whenever this route
    // is drawn.
    LocalAppState.current.actionSheetIsOpen = false

    val publicProfile by viewModel.publicProfile.collectAsState()
    // Keyed on both values so an "edit" request made before the profile loads still fires when it
    // arrives; setting show to null stops it reopening.
    LaunchedEffect(viewModel.show, publicProfile) {
        if (viewModel.show.equals("edit")) {
            publicProfile?.let {
                viewModel.show = null
                openProfileDetails(it.id)
            }
        }
    }

    val loginInfo by viewModel.loginInfo.collectAsState()
    val internalMemoryPercentage by viewModel.internalMemoryPercentage.collectAsState()

    val paymentState by drawerViewModel.paymentState.collectAsState()
    val isUserFreemium = paymentState is MainDrawerViewModel.PaymentState.Freemium
    // Starts as false until the flow emits.
    val isUserVerified by drawerViewModel.isUserVerified().collectAsState(false)

    Profile(
        profile = publicProfile,
        info = loginInfo,
        isUserFreemium = isUserFreemium,
        memoryPercentage = internalMemoryPercentage,
        openProfile = {
            // Users without an existing public profile must be verified first
            when {
                // Opening needs a profile with created_at set or a verified user; if loginInfo or
                // its userId is null, nothing happens.
                publicProfile?.exists() == true || isUserVerified ->
                    loginInfo?.userId?.let { openProfileDetails(it) }

                else -> navigateToVerification()
            }
        },
        openUpgradeAccount = openUpgrade,
        openFreeUpSpace = {
            when (isUserFreemium) {
                // Freemium users are sent to upgrade instead of freeing space.
                true -> openUpgrade()
                else -> openFreeUpSpace()
            }
        },
        openSetting = openSettings,
    )
}

fun PublicProfile.exists() = created_at != null
