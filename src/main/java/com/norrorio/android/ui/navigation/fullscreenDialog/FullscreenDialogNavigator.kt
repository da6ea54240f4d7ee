/*
 * Registers a navigation destination type that is shown as a full-screen dialog, and draws those
 * dialogs in Compose. The navigator pushes and pops entries on its NavigatorState.
 * FullscreenDialogHost collects that back stack and keeps a list of entries whose lifecycle is at
 * least STARTED. It draws one FullscreenDialog per entry, and when a dialog leaves composition it
 * reports the pop transition as complete. rememberNorrorioNavController builds a saveable
 * NavHostController with this navigator registered, and fullscreenDialog adds destinations of this
 * type to a graph; state is only usable once the NavController has attached the navigator.
 */
package com.norrorio.android.ui.navigation.fullscreenDialog

import android.view.Window
import androidx.compose.runtime.Composable
import androidx.navigation.FloatingWindow
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import kotlinx.coroutines.flow.StateFlow
import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import androidx.navigation.compose.LocalOwnersProvider

// Navigator that shows its destinations as full-screen dialogs.
@Navigator.Name(FullscreenDialogNavigator.NAME)
class FullscreenDialogNavigator : Navigator<FullscreenDialogNavigator.Destination>() {

  /**
   * The host collects this flow, so every push or pop recomposes the set of dialogs.
   */
  internal fun getBackStack(): StateFlow<List<NavBackStackEntry>> = state.backStack

  internal fun dismiss() {
    // Pops the topmost entry without saving its state; last() throws on an empty back stack, so
    // this must only run while a dialog is shown.
    state.popWithTransition(state.backStack.value.last(), false)
  }


  /**
   * Entries are pushed in list order, so the last one ends up on top; navOptions and
   * navigatorExtras are not read.
   */
  override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Extras?) {
    entries.forEach { entry ->
      state.push(entry)
    }
  }

  /**
   * Gives a destination with no window setup and no content; fullscreenDialog builds the
   * destinations that actually show something.
   */
  override fun createDestination(): Destination {
    return Destination(this, {}, {})
  }

  /**
   * Pops popUpTo and everything above it, leaving them in transition until onTransitionComplete is
   * called for each.
   */
  override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
    state.popWithTransition(popUpTo, savedState)
  }

  /**
   * Being a FloatingWindow tells the NavController that the destination underneath stays visible.
   * onWindowCreate runs on the dialog's Window and content draws the entry.
   */
  class Destination(
    navigator: FullscreenDialogNavigator,
    internal val onWindowCreate: Window.() -> Unit,
    internal val content: @Composable (NavBackStackEntry) -> Unit
  ) : NavDestination(navigator), FloatingWindow

  /**
   * Called by the host from onDispose, so a popped entry finishes its transition only after its
   * dialog has left composition.
   */
  internal fun onTransitionComplete(entry: NavBackStackEntry) {
    state.markTransitionComplete(entry)
  }

  companion object {
    const val NAME = "fullscreenDialog"
  }
}

/**
 * Draws one dialog per visible entry, each with its own lifecycle, ViewModel and saved-state
 * owners.
 */
@Composable
fun FullscreenDialogHost(dialogNavigator: FullscreenDialogNavigator) {
    val saveableStateHolder = rememberSaveableStateHolder()
    val backStack by dialogNavigator.getBackStack().collectAsState()
    // Keyed on backStack, so each new back stack list rebuilds the visible list from scratch.
    val backStackEntries = rememberVisibleList(backStackEntries = backStack)

    // Adds entries that reach ON_START after the visible list was built, for example an entry
    // pushed while still below STARTED.
    PopulateVisibleList(list = backStackEntries, transitionsInProgress = backStack)

    backStackEntries.forEach { backStackEntry ->
        val destination = backStackEntry.destination as FullscreenDialogNavigator.Destination
        // Remembered per navigator so the dismiss lambda keeps the same identity across
        // recompositions.
        val onDismiss = remember(dialogNavigator) { { dialogNavigator.dismiss() } }

        FullscreenDialog(onDismissRequest = onDismiss, onWindowCreate = destination.onWindowCreate) {
            // onDispose fires when this entry is no longer drawn, which completes its pop
            // transition.
            DisposableEffect(backStackEntry) {
                onDispose { dialogNavigator.onTransitionComplete(backStackEntry) }
            }

            // Provide the current BackStackEntry for lifecycle, ViewModel, and SavedState
            backStackEntry.LocalOwnersProvider(saveableStateHolder) {
                destination.content(backStackEntry)
            }
        }
    }
}

/**
 * Remembers the entries of [backStackEntries] whose lifecycle is at least STARTED.
 */
@Composable
private fun rememberVisibleList(
    backStackEntries: Collection<NavBackStackEntry>
): SnapshotStateList<NavBackStackEntry> {
    // A new back stack collection gives a fresh list; otherwise the same list, with entries added
    // later, survives recomposition.
    return remember(backStackEntries) {
        mutableStateListOf<NavBackStackEntry>().apply {
            addAll(backStackEntries.filter { it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) })
        }
    }
}

/**
 * Observes the lifecycle of each entry in [transitionsInProgress] and updates [list] accordingly.
 */
@Composable
private fun PopulateVisibleList(
    list: MutableList<NavBackStackEntry>,
    transitionsInProgress: Collection<NavBackStackEntry>
) {
    // One effect per entry, keyed on its lifecycle, so an observer is added once and removed when
    // the entry leaves the back stack.
    transitionsInProgress.forEach { entry ->
        DisposableEffect(entry.lifecycle) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    // The check stops duplicates when an entry starts again after being stopped.
                    if (!list.contains(entry)) {
                        list.add(entry)
                    }
                }
            }
            entry.lifecycle.addObserver(observer)

            onDispose {
                entry.lifecycle.removeObserver(observer)
            }
        }
    }
}

/**
 * Saves the controller's state to a Bundle; restore builds a new controller with the default
 * navigators and then restores that Bundle into it.
 */
private fun NavControllerSaver(context: Context) =
    Saver<NavHostController, Bundle>(
        save = { it.saveState() },
        restore = { restoredState ->
            createNavController(context).also { it.restoreState(restoredState) }
        }
    )

@Composable
fun rememberNorrorioNavController(vararg navigators: Navigator<*>): NavHostController {
    val context = LocalContext.current
    // The navigators are the keys, so passing a different set creates a new controller.
    return rememberSaveable(*navigators, saver = NavControllerSaver(context)) {
        createNavController(context)
    }.also {
        // Runs on every recomposition, so the given navigators are registered on both newly
        // created and restored controllers.
        navigators.forEach { navigator -> it.navigatorProvider.addNavigator(navigator) }
    }
}

/**
 * Registers the screen, dialog and full-screen dialog navigators that graphs built with this
 * controller can use.
 */
private fun createNavController(context: Context): NavHostController {
    return NavHostController(context).also {
        it.navigatorProvider.apply {
            addNavigator(ComposeNavigator())
            addNavigator(DialogNavigator())
            addNavigator(FullscreenDialogNavigator())
        }
    }
}

fun NavGraphBuilder.fullscreenDialog(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    onWindowCreate: (Window) -> Unit = FullscreenDialogDefaults.onWindowCreate,
    content: @Composable (NavBackStackEntry) -> Unit
) {
    // getNavigator needs a FullscreenDialogNavigator registered in the provider, which
    // createNavController supplies.
    addDestination(
        FullscreenDialogNavigator.Destination(
            provider.getNavigator(FullscreenDialogNavigator::class.java),
            onWindowCreate,
            content
        ).apply {
            this.route = route
            // Each NamedNavArgument splits into its name and NavArgument.
            arguments.forEach { (argumentName, argument) ->
                addArgument(argumentName, argument)
            }
            deepLinks.forEach { deepLink ->
                addDeepLink(deepLink)
            }
        }
    )
}
