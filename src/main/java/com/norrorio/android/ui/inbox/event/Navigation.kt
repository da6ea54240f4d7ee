package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.norrorio.android.ui.inbox.details.EventDetailsRoute
import com.norrorio.android.ui.inbox.eventsetting.EventSettingRoute
import com.norrorio.android.ui.inbox.newEvent.NewEventRoute
import com.norrorio.android.ui.inbox.participant.AddParticipantRoute
import com.norrorio.android.ui.inbox.participant.EventParticipantsRoute
import com.norrorio.android.ui.navigation.DeepLinkPattern
import com.norrorio.android.util.getResultState
import com.norrorio.shared.collection.CollectionSortType

/*
 * Routes of the event screens. The argument names are the SavedStateHandle keys that the view
 * models read, and the ones the deep link patterns name.
 */
const val eventRoute = "event_route"
const val eventDetailsRoute = "event_details_route"
const val eventSettingRoute = "event_setting_route"
const val eventParticipantsRoute = "event_participants_route"
const val addParticipantsRoute = "add_participants_route"
const val newEventRoute = "new_event_route"

private const val eventDeletionMessageKey = "eventDeletionMessage"
private const val addParticipantResultKey = "addParticipantResult"
private const val addParticipantCount = "count"
private const val addParticipantCollectionId = "newCollectionId"

private fun optionalArgs(vararg names: String) = names.map {
    navArgument(it) { type = NavType.StringType; nullable = true; defaultValue = null }
}

fun NavHostController.navigateToEvent(
    collectionId: String,
    showSnackBar: String = "",
    navOptions: NavOptions? = null
) {
    navigate("$eventRoute/$collectionId?showSnackBar=$showSnackBar", navOptions)
}

fun NavHostController.navigateToDetails(
    collectionId: String,
    mediaId: String,
    sortType: CollectionSortType?,
    commentId: String?,
    show: String?
) {
    // Absent values are left out of the route, so they keep their null defaults.
    val query = listOf("sortType" to sortType?.name, "collectionMediaCommentId" to commentId, "collectionMediaShowArg" to show)
        .filter { it.second != null }.joinToString("&") { "${it.first}=${it.second}" }
    navigate("$eventDetailsRoute/$collectionId/$mediaId?$query")
}

fun NavController.navigateToParticipants(collectionId: String) {
    navigate("$eventParticipantsRoute?collectionId=$collectionId")
}

fun NavController.navigateToAddParticipants(collectionId: String) {
    navigate("$addParticipantsRoute?collectionId=$collectionId")
}

fun NavController.navigateToEventSetting(collectionId: String) {
    navigate("$eventSettingRoute?collectionId=$collectionId")
}

fun NavController.navigateToNewEvent() {
    navigate(newEventRoute)
}

fun FragmentManager.setEventDeletionMessageResult(message: String) {
    setFragmentResult(eventDeletionMessageKey, bundleOf(eventDeletionMessageKey to message))
}

@Composable
fun FragmentManager.getEventDeletionMessageResult(): String? =
    getResultState(eventDeletionMessageKey).value.getString(eventDeletionMessageKey)

fun FragmentManager.setAddParticipantResult(resultCode: Int, message: String?) {
    setFragmentResult(
        addParticipantResultKey,
        bundleOf(addParticipantCount to resultCode, addParticipantCollectionId to message)
    )
}

@Composable
fun getAddParticipantResult(fragmentManager: FragmentManager): AddParticipantResult {
    val bundle = fragmentManager.getResultState(addParticipantResultKey).value
    return AddParticipantResult(
        bundle.getInt(addParticipantCount, 0),
        bundle.getString(addParticipantCollectionId)
    )
}

/**
 * The event screen, media details, settings, participants, add participants and the new empty
 * event. Navigation actions are passed in, so this graph needs no NavController.
 */
fun NavGraphBuilder.eventGraph(
    navigateUp: () -> Unit,
    navigateUpToFeed: () -> Unit,
    navigateToEvent: (collectionId: String, showSnackBar: String) -> Unit,
    navigateToAddMedia: () -> Unit,
    navigateToParticipants: (String) -> Unit,
    navigateToAddParticipants: (String) -> Unit,
    navigateToEventSetting: (String) -> Unit,
    openMedia: (String, String, CollectionSortType, String?, String?) -> Unit,
    share: (List<String>) -> Unit,
    navigateToProfile: (userId: String) -> Unit,
    navigateToVerification: () -> Unit,
    onAddParticipantResult: (Int, String?) -> Unit,
    onEventDeleted: (String?) -> Unit,
) {
    composable(
        route = "$eventRoute/{collectionId}?showSnackBar={showSnackBar}" +
            "&collectionDetailsShow={collectionDetailsShow}&collectionMediaId={collectionMediaId}" +
            "&collectionMediaCommentId={collectionMediaCommentId}" +
            "&collectionMediaShowArg={collectionMediaShowArg}" +
            "&collectionDetailsScrollTo={collectionDetailsScrollTo}",
        arguments = listOf(navArgument("collectionId") { type = NavType.StringType }) + optionalArgs(
            "showSnackBar", "collectionDetailsShow", "collectionMediaId", "collectionMediaCommentId",
            "collectionMediaShowArg", "collectionDetailsScrollTo"
        ),
        deepLinks = listOf(
            DeepLinkPattern.CollectionDetails, DeepLinkPattern.AddPhotoToCollection,
            DeepLinkPattern.ScrollToMediaInCollection, DeepLinkPattern.OpenCollectionMedia,
            DeepLinkPattern.PostComment, DeepLinkPattern.Comment
        ).map { navDeepLink { uriPattern = it.internal } }
    ) { entry ->
        val collectionId = entry.arguments?.getString("collectionId").orEmpty()
        EventRoute(
            viewModel = hiltViewModel(),
            collectionId = collectionId,
            navigateUp = navigateUp,
            onAddClick = navigateToAddMedia,
            onParticipantClick = { navigateToParticipants(collectionId) },
            onParticipantPlusClick = { navigateToAddParticipants(collectionId) },
            onSettingClick = navigateToEventSetting,
            onBackToHome = onEventDeleted,
            share = share,
            openMedia = openMedia,
            onViewEvent = {},
            showSnackBar = entry.arguments?.getString("showSnackBar").orEmpty()
        )
    }

    composable(
        route = "$eventDetailsRoute/{collectionId}/{collectionMediaId}?sortType={sortType}" +
            "&collectionMediaCommentId={collectionMediaCommentId}" +
            "&collectionMediaShowArg={collectionMediaShowArg}",
        arguments = optionalArgs("sortType", "collectionMediaCommentId", "collectionMediaShowArg")
    ) { entry ->
        EventDetailsRoute(
            viewModel = hiltViewModel(),
            navigateUp = navigateUp,
            share = share,
            onAvatarClick = navigateToProfile,
            navBackStackEntry = entry
        )
    }

    composable(
        route = "$eventSettingRoute?collectionId={collectionId}",
        arguments = listOf(navArgument("collectionId") { type = NavType.StringType; defaultValue = "" })
    ) {
        EventSettingRoute(
            viewModel = hiltViewModel(),
            navigateUp = navigateUp,
            navigateUpToFeed = navigateUpToFeed,
            navigateToEvent = { id, message -> navigateToEvent(id, message.orEmpty()) }
        )
    }

    composable(
        route = "$eventParticipantsRoute?collectionId={collectionId}",
        arguments = listOf(navArgument("collectionId") { type = NavType.StringType; defaultValue = "" })
    ) {
        EventParticipantsRoute(
            viewModel = hiltViewModel(),
            navigateUp = navigateUp,
            navigateUpToFeed = navigateUpToFeed,
            goToProfile = navigateToProfile,
            navigateToAddParticipant = navigateToAddParticipants,
            navigateToEvent = { id, message -> navigateToEvent(id, message.orEmpty()) }
        )
    }

    composable(
        route = "$addParticipantsRoute?collectionId={collectionId}",
        arguments = listOf(navArgument("collectionId") { type = NavType.StringType; defaultValue = "" })
    ) {
        AddParticipantRoute(
            viewModel = hiltViewModel(),
            navigateUp = navigateUp,
            navigateToVerification = navigateToVerification,
            navigateToEventParticipant = onAddParticipantResult
        )
    }

    composable(route = newEventRoute) {
        NewEventRoute(
            viewModel = hiltViewModel(),
            onBackClick = navigateUp,
            onAddClick = navigateToAddMedia,
            onSettingClick = navigateToEventSetting,
            onParticipantClick = navigateToParticipants,
            onParticipantPlusClick = navigateToAddParticipants,
            navigateToEvent = navigateToEvent
        )
    }
}
