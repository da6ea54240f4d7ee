/*
 * Registers the direct share destination and builds the route that opens it. navigateToDirectShare
 * packs both id lists into the route's query string, and directShareScreen declares the two
 * matching optional string arguments. It then hands the screen a view model and the exit
 * callbacks.
 */
package com.norrorio.android.ui.directshare

import android.net.Uri
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

const val directShareRoute = "direct_share_route?references={references}&mediaStoreIds={mediaStoreIds}"

/**
 * Opens direct share for remote media references ([contactsIds]) and/or local media store ids
 * ([identifiers]); both travel as comma lists, the form DirectShareViewModel splits.
 */
fun NavController.navigateToDirectShare(
    contactsIds: List<String> = emptyList(),
    identifiers: List<Long> = emptyList(),
) {
    // Only the references are Uri-encoded; the ids are plain numbers. For example, references ["a
    // b", "c"] with ids [5, 9] give references=a%20b%2Cc&mediaStoreIds=5,9, and two empty lists
    // give references=&mediaStoreIds=.
    navigate(
        "direct_share_route?references=${Uri.encode(contactsIds.joinToString(","))}" +
            "&mediaStoreIds=${identifiers.joinToString(",")}",
    )
}

fun NavGraphBuilder.directShareScreen(
    navigateToVerificationFlow: () -> Unit,
    navigateToCreateEvent: () -> Unit,
    navigateOnCompleted: () -> Unit,
    navigateUp: () -> Unit,
) {
    composable(
        route = directShareRoute,
        arguments = listOf(
            navArgument("references") { type = NavType.StringType; nullable = true },
            navArgument("mediaStoreIds") { type = NavType.StringType; nullable = true },
        ),
    ) {
        // hiltViewModel() is scoped to this back stack entry, so its saved state carries the two
        // query arguments.
        DirectShareRoute(
            viewModel = hiltViewModel(),
            navigateToVerificationFlow = navigateToVerificationFlow,
            navigateToCreateEvent = navigateToCreateEvent,
            navigateOnCompleted = navigateOnCompleted,
            navigateUp = navigateUp,
        )
    }
}
