/*
 * Handles a deleted event by passing an optional message on as a fragment result and returning to
 * the collection feed.
 */
package com.norrorio.android.ui.navigation

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import com.norrorio.android.ui.inbox.event.setEventDeletionMessageResult

internal class EventDeletedHandler(
    private val fragmentManager: FragmentManager,
    private val navController: NavHostController
) : (String?) -> Unit {
    override fun invoke(message: String?) {
        // A null message sets no result, but the back-stack pop below still runs.
        message?.let {
            fragmentManager.setEventDeletionMessageResult(it)
        }
        // With inclusive = false, the collection feed stays and becomes the top entry.
        navController.popBackStack("collection_feed_route", inclusive = false)
    }
}
