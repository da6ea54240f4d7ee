/*
 * Sets up the photos destination and the channel that carries picked media back to the caller.
 * navigateToPhotos builds a route string that fills the pattern photosScreen registers, whose two
 * Boolean flags default to false and whose scroll target may be null. The registered composable
 * hands its callbacks to PhotosRoute, with one view model scoped to the destination and one to the
 * activity. setAddToCollectionResult and getAddToCollectionResult share one key, so a result must
 * be set on the same FragmentManager that the reader observes.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.norrorio.android.findActivity
import com.norrorio.android.ui.MainDrawerActivity
import com.norrorio.android.ui.navigation.DeepLinkPattern
import com.norrorio.android.util.getResultState

const val photosRoute = "photos_route"
private const val addToCollectionResultKey = "ADD_TO_COLLECTION_REQUEST_KEY"

/**
 * onlyGoTo opens the plain timeline; false opens it to pick media for a collection.
 */
fun NavController.navigateToPhotos(onlyGoTo: Boolean, avatarPickerMode: Boolean = false) {
    // Example: onlyGoTo true with the default gives
    // photos_route?addToCollectionMode=false&avatarPickerMode=false, and photosScrollTo is left
    // out, so it stays null.
    navigate("$photosRoute?addToCollectionMode=${!onlyGoTo}&avatarPickerMode=$avatarPickerMode")
}

fun NavGraphBuilder.photosScreen(
    addToCollection: (List<SelectedMedia>) -> Unit,
    editAvatar: (String?) -> Unit,
    onFullScreenView: (Int) -> Unit,
    openUpgradeFragment: () -> Unit,
    navigateUp: () -> Unit,
    openSetting: () -> Unit,
    shareMedia: (Array<String>, LongArray) -> Unit,
    navigateToVerification: () -> Unit,
    onViewEvent: () -> Unit,
) {
    // The arguments are optional, so the bare route of the bottom navigation matches too.
    composable(
        route = "$photosRoute?addToCollectionMode={addToCollectionMode}" +
                "&avatarPickerMode={avatarPickerMode}&photosScrollTo={photosScrollTo}",
        arguments = listOf(
            navArgument("addToCollectionMode") { type = NavType.BoolType; defaultValue = false },
            navArgument("avatarPickerMode") { type = NavType.BoolType; defaultValue = false },
            navArgument("photosScrollTo") { type = NavType.StringType; nullable = true },
        ),
        deepLinks = listOf(
            navDeepLink { uriPattern = DeepLinkPattern.Photos.internal },
            navDeepLink { uriPattern = DeepLinkPattern.ScrollToDateInPhotos.internal },
        )
    ) {
        // The cast throws ClassCastException if the host activity is not a MainDrawerActivity, and
        // passing that activity to hiltViewModel scopes the drawer view model to the activity
        // rather than to this entry.
        val parentActivity = LocalContext.current.findActivity() as MainDrawerActivity
        PhotosRoute(
            photosViewModel = hiltViewModel(),
            mainDrawerViewModel = hiltViewModel(parentActivity),
            addToCollection = addToCollection,
            editAvatar = editAvatar,
            onFullScreenView = onFullScreenView,
            openUpgradeFragment = openUpgradeFragment,
            navigateUp = navigateUp,
            openSetting = openSetting,
            shareMedia = shareMedia,
            navigateToVerification = navigateToVerification,
            onViewEvent = onViewEvent,
        )
    }
}

fun FragmentManager.setAddToCollectionResult(mediaList: List<SelectedMedia>) {
    // One key names both the fragment result and the bundle entry, and the reader looks up both by
    // that key.
    setFragmentResult(addToCollectionResultKey, bundleOf(addToCollectionResultKey to ArrayList(mediaList)))
}

/**
 * The media picked in add-to-collection mode; null until a result arrives.
 */
@Suppress("DEPRECATION")
@Composable
fun getAddToCollectionResult(fragmentManager: FragmentManager): List<SelectedMedia>? {
    val result by fragmentManager.getResultState(addToCollectionResultKey)
    // Gives null while the bundle holds no entry under the key.
    return result.getParcelableArrayList(addToCollectionResultKey)
}
