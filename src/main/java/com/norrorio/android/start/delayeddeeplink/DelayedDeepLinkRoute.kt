/*
 * Runs once when first composed: takes the stored URL from the view model, clears it from storage,
 * then starts MainDrawerActivity with the URL and closes the current activity.
 */
package com.norrorio.android.start.delayeddeeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

import com.norrorio.android.ui.MainDrawerActivity

@Composable
fun DelayedDeepLinkRoute(deepLinkViewModel: DelayedDeepLinkViewModel) {
    // The safe cast gives null when the context is not an Activity, so finish is skipped while
    // startActivity still uses the raw context.
    val activity = LocalContext.current as? Activity
    val unWrappedActivity = LocalContext.current

    LaunchedEffect(Unit) {
        val url = deepLinkViewModel.urlString
        val mainActivityIntent = Intent(unWrappedActivity, MainDrawerActivity::class.java).also {
            // Together these flags clear the existing task, so the main activity starts as the
            // only activity in it.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (!url.isNullOrEmpty()) {
                it.putExtra("Deeplink", url)
                it.data = Uri.parse(url)
            }
        }
        // Clearing before the start means each stored link is replayed once.
        deepLinkViewModel.clearDeepLink()
        unWrappedActivity.startActivity(mainActivityIntent)
        activity?.finish()
    }
}
