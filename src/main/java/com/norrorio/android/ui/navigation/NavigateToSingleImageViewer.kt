/*
 * Callback that opens the single image viewer for the image URI string it receives.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.profile.detail.navigateToSingleImageViewer
import kotlin.jvm.internal.Lambda

internal class NavigateToSingleImageViewer(private val navController: NavHostController) :
    Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(uri: String) {
        // The URI is forwarded as given, with no checking or encoding here.
        navController.navigateToSingleImageViewer(uri = uri)
    }
}
