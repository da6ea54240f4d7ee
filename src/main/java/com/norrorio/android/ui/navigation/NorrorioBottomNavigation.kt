/*
 * Draws the app's bottom navigation bar: a divider above a fixed-height row with one icon button
 * for each TopLevelDestination entry. Tapping a button only passes its entry to
 * onNavigateToDestination, so the caller does the actual navigation. A button counts as selected
 * when the current destination or any of its parent graphs has a route containing that entry's
 * name. For the Profile entry, the user's avatar replaces the drawable once the activity-scoped
 * view model reports a verified user and a public profile.
 */
package com.norrorio.android.ui.navigation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.findActivity
import com.norrorio.android.ui.MainDrawerActivity
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.components.KLProfileAvatarImage
import com.norrorio.android.ui.preferredAvatar
import androidx.compose.ui.platform.LocalContext

@Composable
fun NorrorioBottomNavigation(
    modifier: Modifier = Modifier,
    destination: NavDestination?,
    onNavigateToDestination: (TopLevelDestination) -> Unit
) {
    // The cast throws if this bar is hosted by any other activity. Passing the activity to
    // hiltViewModel makes it the ViewModelStoreOwner, so every caller scoping to the same activity
    // shares one view model instance.
    val activity = LocalContext.current.findActivity() as MainDrawerActivity
    val viewModel: MainDrawerViewModel = hiltViewModel(activity)

    // Both values are collected as Compose state, so the bar recomposes when verification or the
    // profile changes.
    val isUserVerified = viewModel.isUserVerified().collectAsState()
    val userProfile = viewModel.getUserPublicProfile().collectAsState()

    Surface(modifier = modifier, color = MaterialTheme.colors.surface) {
        Column (verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Divider(
                color = MaterialTheme.colors.onsurface2
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth(1.0f)
                    .padding(horizontal = 32.dp)
                    .height(64.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Buttons follow enum declaration order and are spread out by SpaceBetween, so
                // adding an enum entry adds a button.
                TopLevelDestination.values().forEach { topLevelDestination ->
                    val selected =
                        destination.isTopLevelDestinationInHierarchy(topLevelDestination)
                    // Only the plain-icon branch below uses this drawable; the avatar branch
                    // ignores it.
                    val iconId =
                        if (selected) topLevelDestination.icon else topLevelDestination.iconUnselected
                    IconButton(onClick = { onNavigateToDestination(topLevelDestination) }) {
                        // The avatar is used only when all three checks pass. An unverified user
                        // or a null profile falls back to the Profile icon.
                        if ((topLevelDestination.name == TopLevelDestination.Profile.name) && isUserVerified.value && userProfile.value != null) {
                            Box (modifier = Modifier, contentAlignment = Alignment.TopStart) {
                                userProfile.value?.let {
                                    if (selected) {
                                        // A selected Profile tab gets a 28dp ring. It is drawn
                                        // first, so the 26dp avatar sits on top and leaves a 1dp
                                        // ring visible around it.
                                        Box (modifier = Modifier
                                            .size(28.dp)
                                            .border(
                                                BorderStroke(
                                                    1.dp,
                                                    MaterialTheme.colors.onSurface
                                                ), shape = CircleShape)
                                            .align(Alignment.Center)) {
                                        }
                                    }
                                    // The avatar carries its own 1dp onPrimary border, so an
                                    // unselected Profile tab still shows a circular outline.
                                    KLProfileAvatarImage(it.preferredAvatar(),
                                        modifier = Modifier
                                            .size(26.dp)
                                            .border(
                                                BorderStroke(
                                                    1.dp,
                                                    MaterialTheme.colors.onPrimary
                                                ), shape = CircleShape
                                            )
                                            .align(Alignment.Center),
                                        MaterialTheme.typography.caption)
                                }
                            }
                        }
                        else {
                            Icon(
                                painter = painterResource(id = iconId),
                                contentDescription = null
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Matching is a case-insensitive substring test on each route in the hierarchy. An entry named
 * Profile therefore matches a route like "profile/42" or a parent graph route "PROFILE_graph",
 * which keeps the tab selected on nested screens. A null destination, or a hierarchy where no
 * route contains the name, yields false.
 */
private fun NavDestination?.isTopLevelDestinationInHierarchy(destination: TopLevelDestination) =
    this?.hierarchy?.any {
        it.route?.contains(destination.name, true) ?: false
    } ?: false
