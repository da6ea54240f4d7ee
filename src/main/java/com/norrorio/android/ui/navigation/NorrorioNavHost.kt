/*
 * Hosts the app's main Compose navigation graph and gives each screen callbacks built from one
 * NavHostController. On first composition it either follows an incoming deep link, translated by
 * toInternalDeeplink, or restores the last saved top-level screen. If navigating to the deep link
 * throws, it falls back to that restore. Whenever the current destination changes, the route goes
 * to Crashlytics and to analytics. For the feed, the profile and the photos screen outside
 * add-to-collection mode, the route is also saved through DataStoreManager so that
 * navigateToLastVisitedDestination can resume there on the next launch.
 */
package com.norrorio.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toUri
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.err
import com.norrorio.android.findActivity
import com.norrorio.android.logging.logger
import com.norrorio.android.mapRouteToAnalyticsNames
import com.norrorio.android.ui.app.NorrorioAppState
import com.norrorio.android.ui.app.LocalAppState
import com.norrorio.android.ui.openExternalLink
import com.norrorio.android.ui.directshare.directShareScreen
import com.norrorio.android.ui.directshare.createEvent.createEventGraph
import com.norrorio.android.ui.freeupspace.freeUpSpaceScreen
import com.norrorio.android.ui.fullscreen.fullScreenView
import com.norrorio.android.ui.inbox.collectionFeedScreen
import com.norrorio.android.ui.inbox.event.eventGraph
import com.norrorio.android.ui.navigation.fullscreenDialog.FullscreenDialogNavHost
import com.norrorio.android.ui.photos.photosScreen
import com.norrorio.android.ui.profile.profileScreen
import com.norrorio.android.ui.profile.detail.avatarScreen
import com.norrorio.android.ui.profile.detail.profileDetailsScreen
import com.norrorio.android.ui.profile.detail.singleImageViewerScreen
import com.norrorio.android.ui.settings.settingScreen
import com.norrorio.android.ui.upgrade.upgradeScreen
import com.norrorio.android.ui.verification.verificationFlowGraph
import com.norrorio.android.util.getCurrentScreenRoute
import com.norrorio.android.util.rememberActivityFragmentManager
import com.norrorio.android.util.saveCurrentScreenRoute

/**
 * Callers pass a null deepLink to make the host restore the last visited top-level destination
 * instead of following a link.
 */
@Composable
fun NorrorioNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    deepLink: String?,
    dataStoreManager: DataStoreManager,
    logCurrentScreen: (String) -> Unit,
) {
    val log = logger("NorrorioNavHost")
    // Reading through the delegate recomposes this function on every back stack change, which
    // drives both the reporting effect and the route-saving branches below.
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    val appState = LocalAppState.current

    // Keyed on Unit, so this runs once when the host enters composition; a later change to
    // deepLink does not start another navigation.
    LaunchedEffect(Unit) {
        if (deepLink == null) {
            navigateToLastVisitedDestination(dataStoreManager, appState)
        } else {
            // NavController.navigate with a Uri throws IllegalArgumentException when no
            // destination matches the link, so a link that does not match any route lands in the
            // catch.
            try {
                log.info("navigating to: " + toInternalDeeplink(deepLink))
                appState.navController.navigate(
                    toInternalDeeplink(deepLink).toUri(),
                    navOptions(StartDestinationOptions(navController)),
                )
            } catch (e: Exception) {
                log.err("failed to navigate", e)
                // A failed deep link still leaves the user on a sensible screen by taking the same
                // restore path as a launch without a link.
                navigateToLastVisitedDestination(dataStoreManager, appState)
            }
        }
    }

    // Keyed on the destination rather than the whole entry, so moving to the same destination with
    // different arguments does not log again.
    LaunchedEffect(currentBackStackEntry?.destination) {
        currentBackStackEntry?.destination?.route?.let { route ->
            log.info("MainDrawerActivity Destination rout: $route")
            // Overwritten on every change, so a crash report carries only the most recent route.
            FirebaseCrashlytics.getInstance().setCustomKey("destination_route", route)
            logCurrentScreen(mapRouteToAnalyticsNames(route))
        }
    }
    // The feed and profile routes are matched exactly, while photos is matched by an ignore-case
    // substring, so any route that contains photos_route counts.
    when (val currentRoute = currentBackStackEntry?.destination?.route) {
        "collection_feed_route" -> {
            // An effect keyed on Unit inside a when branch runs each time that branch enters
            // composition, so leaving the feed and coming back saves the route again.
            LaunchedEffect(Unit) {
                dataStoreManager.saveCurrentScreenRoute("collection_feed_route")
            }
        }

        "profile_route" -> {
            LaunchedEffect(Unit) {
                dataStoreManager.saveCurrentScreenRoute("profile_route")
            }
        }

        else -> {
            // For example, a route of "Photos_Route" still matches here because ignoreCase is
            // true.
            if (currentRoute != null && currentRoute.contains("photos_route", ignoreCase = true)) {
                // Nothing is saved when the entry has no arguments bundle.
                val navArguments = currentBackStackEntry?.arguments
                //save routes in data store
                if (currentBackStackEntry != null &&
                    navArguments != null &&
                    !navArguments.getBoolean("addToCollectionMode")
                ) {
                    LaunchedEffect(Unit) {
                        dataStoreManager.saveCurrentScreenRoute("photos_route")
                    }
                }
            }
        }
    }

    // The fragment manager goes to the handlers that hand results back across screens, such as
    // added participants, deleted events, finished shares and add-to-collection picks.
    val fragmentManager = rememberActivityFragmentManager()
    // The activity is resolved from the composition context and is needed only to open external
    // links from the feed.
    val activity = LocalContext.current.findActivity()
    // The start destination must stay a route that navigateToLastVisitedDestination can fall back
    // from; a launch with nothing saved simply stays here.
    FullscreenDialogNavHost(
        navController = navController,
        startDestination = "collection_feed_route",
        modifier = modifier,
    ) {
        // Several navigation objects are built from the same controller in more than one screen.
        // For example, NavigateToEvent serves both the feed and the event graph, and
        // NavigateToVerification serves both the feed and photos.
        collectionFeedScreen(
            openExternalLink = { activity.openExternalLink(it) },
            openEvent = NavigateToEvent(navController),
            navigateToVerification = NavigateToVerification(navController),
            navigateToCreateGraph = NavigateToCreateEventGraph(navController),
            navigateToEventParticipants = NavigateToParticipants(navController),
        )

        createEventGraph(
            navigateToCreateEvent = CreateEventDefaultNavigation(navController),
            navigateToAddParticipant = AddParticipantNavigation(navController),
            popCreateEventGraph = PopCreateEventGraph(navController),
            navigateToVerification = CreateEventNavigateToVerification(navController),
            navigateUp = NavigateUp(navController),
        )

        // The event graph reuses NavigateUpAction and NavigateToDirectShare, which the direct
        // share and photos screens also use, so changing them affects those flows too.
        eventGraph(
            navigateUp = NavigateUpAction(navController),
            navigateUpToFeed = NavigateToCollectionFeed(navController),
            navigateToEvent = NavigateToEvent(navController),
            onViewEvent = NavigateToCollectionFeedInclusive(navController),
            navigateToParticipants = EventNavigateToParticipants(navController),
            navigateToAddParticipants = NavigateToAddParticipants(navController),
            navigateToEventSetting = NavigateToEventSetting(navController),
            navigateToDetails = NavigateToDetails(navController),
            share = NavigateToDirectShare(navController),
            navigateToProfileDetails = NavigateToProfileDetails(navController),
            navigateToVerification = EventAndProfileNavigateToVerification(navController),
            onParticipantAdded = AddParticipantResultHandler(fragmentManager, navController),
            onEventDeleted = EventDeletedHandler(fragmentManager, navController),
        )

        // editAvatar navigates only for a non-null value; a null argument is dropped without any
        // navigation.
        photosScreen(
            addToCollection = SetAddToCollectionResult(fragmentManager),
            editAvatar = { it?.let(NavigateToAvatar(navController)) },
            onFullScreenView = NavigateToFullScreen(navController),
            openUpgradeFragment = NavigateToUpgrade(navController),
            navigateUp = PhotosNavigateUp(navController),
            openSetting = NavigateToSetting(navController),
            shareMedia = NavigateToDirectShare(navController),
            navigateToVerification = NavigateToVerification(navController),
            onViewEvent = OpenCollectionFeed(navController),
        )

        profileScreen(
            openProfileDetails = NavigateToProfileDetails(navController),
            openFreeUpSpace = NavigateToFreeUpSpace(navController),
            openUpgrade = ProfileNavigateToUpgrade(navController),
            openSettings = ProfileNavigateToSetting(navController),
            navigateToVerification = EventAndProfileNavigateToVerification(navController),
        )

        freeUpSpaceScreen(
            navigateUp = FreeUpSpaceNavigateUp(navController),
        )

        profileDetailsScreen(
            onNavUp = ProfileDetailsNavigateUp(navController),
            openPhotos = ProfileDetailsNavigateToPhotos(navController),
            openEvent = ProfileDetailsNavigateToEvent(navController),
            openAvatar = NavigateToSingleImageViewer(navController),
            openParticipants = ProfileDetailsNavigateToParticipants(navController),
            createEvent = ProfileDetailsNavigateToCreateEventGraph(navController),
        )

        singleImageViewerScreen(
            onNavUp = SingleImageViewerNavigateUp(navController),
        )

        upgradeScreen(
            navigateUp = UpgradeNavigateUp(navController),
        )

        settingScreen(
            navigateUp = SettingNavigateUp(navController),
        )
        // The verification flow is its own nested graph with separate actions for popping,
        // entering the code step and finishing successfully.
        verificationFlowGraph(
            navigateUp = VerificationFlowPopBackStack(navController),
            toVerificationCodeFragment = NavigateToVerificationCode(navController),
            onVerificationSuccess = NavigateToVerificationSuccess(navController),
        )

        avatarScreen(
            onNavUp = AvatarNavigateUp(navController),
            popToProfile = PopBackStackToProfileDetails(navController),
        )

        // Sharing from the full-screen viewer has two entry points, one passing references and one
        // passing MediaStore ids.
        fullScreenView(
            openShareGraphWithReference = NavigateToDirectShareWithReferences(navController),
            openShareGraphWithId = NavigateToDirectShareWithMediaStoreIds(navController),
            popBackStack = PopBackStack(navController),
            navigateToUpgrade = FullScreenNavigateToUpgrade(navController),
            onViewEvent = FullScreenNavigateToCollectionFeed(navController),
        )

        // Completion of a direct share goes through a handler that also holds the fragment
        // manager, unlike the plain navigateUp action.
        directShareScreen(
            navigateToVerificationFlow = DirectShareNavigateToVerification(navController),
            navigateToCreateEvent = CreateEventRouteNavigation(navController),
            navigateOnCompleted = DirectShareDoneAction(fragmentManager, navController),
            navigateUp = NavigateUpAction(navController),
        )
    }
}

/**
 * Reads the route saved by the effects above and navigates through the app state rather than the
 * host's controller.
 */
private suspend fun navigateToLastVisitedDestination(
    manager: DataStoreManager,
    state: NorrorioAppState,
) {
    // When nothing is saved or fromRoute does not recognise the saved route, the result is null
    // and no navigation happens, so the graph stays on collection_feed_route.
    TopLevelDestination.fromRoute(manager.getCurrentScreenRoute())?.let {
        state.navigateToTopLevelDestination(it)
    }
}
