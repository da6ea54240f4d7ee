package com.norrorio.android.ui.navigation.fullscreenDialog

import android.view.Window
import androidx.compose.runtime.Composable
import androidx.navigation.FloatingWindow
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import kotlinx.coroutines.flow.StateFlow

// Navigator that shows its destinations as full-screen dialogs.
@Navigator.Name(FullscreenDialogNavigator.NAME)
class FullscreenDialogNavigator : Navigator<FullscreenDialogNavigator.Destination>() {

  /**
   * Reading state throws until the navigator is attached to a NavController, so call this only
   * after attachment.
   */
  internal fun getBackStack(): StateFlow<List<NavBackStackEntry>> = state.backStack

  internal fun dismiss() {
    // Pops the top entry without saving its state; last() throws if the back stack is empty.
    state.popWithTransition(state.backStack.value.last(), false)
  }


  /**
   * navOptions and extras are ignored; entries are pushed in the given order.
   */
  override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Extras?) {
    entries.forEach { entry ->
      state.push(entry)
    }
  }

  override fun createDestination(): Destination {
    return Destination(this, {}, {})
  }

  /**
   * The popped entry stays tracked until onTransitionComplete is called for it.
   */
  override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
    state.popWithTransition(popUpTo, savedState)
  }

  /**
   * FloatingWindow makes NavController treat this destination as drawn over the entry beneath it.
   */
  class Destination(
    navigator: FullscreenDialogNavigator,
    internal val onWindowCreate: Window.() -> Unit,
    internal val content: @Composable (NavBackStackEntry) -> Unit
  ) : NavDestination(navigator), FloatingWindow

  /**
   * Must be called after the exit animation ends, or the entry is never released.
   */
  internal fun onTransitionComplete(entry: NavBackStackEntry) {
    state.markTransitionComplete(entry)
  }

  companion object {
    const val NAME = "fullscreenDialog"
  }
}
