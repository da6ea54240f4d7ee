/*
 * Defines the create-event nested graph and the calls that move into it. The graph starts at the
 * intro, goes on to the title screen, and from there to the add-participant screen for the new
 * collection id. The intro takes its view model from the hosting activity, while the other two
 * screens each get one scoped to their own entry. Every actual move runs through the callbacks
 * passed in, so this code only ties routes to screens.
 */
package com.norrorio.android.ui.directshare.createEvent

import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.norrorio.android.findActivity
import com.norrorio.android.ui.directshare.setDirectShareCreateEventResult

const val createEventGraphRoute = "create_event_graph_route"
const val createEventIntroRoute = "create_event_intro_route"
const val createEventRoute = "create_event_route"
/**
 * collectionId is an optional query argument that defaults to "", so the route still matches when
 * the query is missing.
 */
const val createEventAddParticipantRoute = "create_event_add_participant_route?collectionId={collectionId}"

fun NavController.navigateToCreateEventGraph() = navigate(createEventGraphRoute)

fun NavController.navigateToCreateEvent(route: String = createEventRoute) = navigate(route)

/**
 * Fills the query placeholder as given. For example, id abc gives
 * create_event_add_participant_route?collectionId=abc.
 */
fun NavController.navigateToCreateEventAddParticipant(collectionId: String) =
    navigate("create_event_add_participant_route?collectionId=$collectionId")

/**
 * Intro (owners pass straight on) -> title -> add participants. A created event's id is also
 * posted as the direct-share create-event result, so a direct share below selects it.
 */
fun NavGraphBuilder.createEventGraph(
    navigateToCreateEvent: () -> Unit,
    navigateToAddParticipant: (collectionId: String) -> Unit,
    popCreateEventGraph: () -> Unit,
    navigateToVerification: () -> Unit,
    navigateUp: () -> Unit,
) {
    navigation(startDestination = createEventIntroRoute, route = createEventGraphRoute) {
        composable(createEventIntroRoute) {
            // The cast throws if the context's activity is not a FragmentActivity. Passing the
            // activity to hiltViewModel shares that drawer view model with the activity's other
            // screens.
            val activity = LocalContext.current.findActivity() as FragmentActivity
            CreateEventIntroRoute(
                drawerViewModel = hiltViewModel(activity),
                navigateToCreateEvent = navigateToCreateEvent,
                navigateUp = navigateUp,
                navigateToVerification = navigateToVerification,
            )
        }
        composable(createEventRoute) {
            val activity = LocalContext.current.findActivity() as FragmentActivity
            CreateEventRoute(
                viewModel = hiltViewModel(),
                navigateUp = navigateUp,
                onDone = { collectionId ->
                    activity.supportFragmentManager.setDirectShareCreateEventResult(collectionId)
                    navigateToAddParticipant(collectionId)
                },
            )
        }
        composable(
            createEventAddParticipantRoute,
            arguments = listOf(navArgument("collectionId") { type = NavType.StringType; defaultValue = "" }),
        ) {
            // Going back and leaving the graph both use popCreateEventGraph, so the two exits take
            // the same path.
            CreateEventAddParticipantRoute(
                viewModel = hiltViewModel(),
                navigateUp = popCreateEventGraph,
                navigateToVerification = navigateToVerification,
                popOutOfGraph = popCreateEventGraph,
            )
        }
    }
}
