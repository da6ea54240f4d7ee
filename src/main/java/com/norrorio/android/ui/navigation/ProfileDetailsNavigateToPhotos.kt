/*
 * Callback that opens the photos screen through the held controller.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.photos.navigateToPhotos
import kotlin.jvm.internal.Lambda

internal class ProfileDetailsNavigateToPhotos(private val navController: NavHostController) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        // The true flag is passed by position, and its meaning is set by navigateToPhotos.
        navController.navigateToPhotos(true)
    }
}
