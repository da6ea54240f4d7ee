/*
 * Callback that opens the create event navigation graph through the held controller, passing no
 * arguments and no navigation options.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.createEvent.navigateToCreateEventGraph
import kotlin.jvm.internal.Lambda

internal class ProfileDetailsNavigateToCreateEventGraph(private val navController: NavHostController) : Lambda<Unit>(
    0
), () -> Unit {
    override fun invoke() {
        navController.navigateToCreateEventGraph()
    }
}
