/*
 * Shows the upgrade screen only while the payment state is Freemium, and navigates up for any
 * other state.
 */
package com.norrorio.android.ui.upgrade

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState

import com.norrorio.android.ui.MainDrawerViewModel

/**
 * Stateful upgrade composable
 */
@Composable
fun UpgradeRoute(
    upgrade: () -> Unit,
    navigateUp: () -> Unit,
    mainDrawerViewModel: MainDrawerViewModel
) {
    // While the state is null, nothing renders until a value arrives.
    mainDrawerViewModel.paymentState.collectAsState().value?.let {
        if (it is MainDrawerViewModel.PaymentState.Freemium) {
            UpgradeMainView(
                upgradePrice = it.price,
                onBackClick = navigateUp,
                upgrade = upgrade
            )
        } else {
            // Keyed on Unit, so navigateUp runs once when this branch enters composition, not on
            // every recomposition.
            LaunchedEffect(Unit) {
                navigateUp()
            }
        }
    }
}
