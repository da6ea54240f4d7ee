/*
 * Registers three destinations with the navigation graph and gives each one a NavController helper
 * that builds its route. Each helper Uri-encodes its value, so characters such as & or ? inside an
 * id or URI cannot split the query. The profile and avatar screens receive a view model from
 * hiltViewModel(). The image viewer instead reads its uri straight from the back stack entry's
 * arguments.
 */
package com.norrorio.android.ui.profile.detail

import android.net.Uri
import androidx.compose.material.ExperimentalMaterialApi
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

/**
 * The {userId} placeholder must match both the navArgument name in profileDetailsScreen and the
 * query key written by navigateToProfileDetails.
 */
const val profileDetailsRoute = "profile_details_route?userId={userId}"
const val avatarRoute = "avatar_route?avatarUri={avatarUri}"
const val singleImageViewerRoute = "single_image_viewer_route?uri={uri}"

fun NavController.navigateToProfileDetails(userId: String) =
    navigate("profile_details_route?userId=${Uri.encode(userId)}")

fun NavController.navigateToAvatar(avatarUri: String) = navigate("avatar_route?avatarUri=${Uri.encode(avatarUri)}")

fun NavController.navigateToSingleImageViewer(uri: String) =
    navigate("single_image_viewer_route?uri=${Uri.encode(uri)}")

@OptIn(ExperimentalMaterialApi::class)
fun NavGraphBuilder.profileDetailsScreen(
    onNavUp: () -> Unit,
    openPhotos: () -> Unit,
    openEvent: (eventId: String) -> Unit,
    openAvatar: (String) -> Unit,
    openParticipants: (eventId: String) -> Unit,
    createEvent: () -> Unit,
) {
    composable(profileDetailsRoute, arguments = listOf(navArgument("userId") { type = NavType.StringType })) {
        ProfileDetailsRoute(hiltViewModel(), onNavUp, openPhotos, openEvent, openAvatar, openParticipants, createEvent)
    }
}

fun NavGraphBuilder.avatarScreen(onNavUp: () -> Unit, popToProfile: () -> Unit) {
    composable(avatarRoute, arguments = listOf(navArgument("avatarUri") { type = NavType.StringType })) {
        AvatarRoute(hiltViewModel(), onNavUp, popToProfile)
    }
}

fun NavGraphBuilder.singleImageViewerScreen(onNavUp: () -> Unit) {
    composable(singleImageViewerRoute, arguments = listOf(navArgument("uri") { type = NavType.StringType })) {
        // A missing uri argument reaches the viewer as an empty string rather than null.
        SingleImageViewerRoute(it.arguments?.getString("uri").orEmpty(), onNavUp)
    }
}
