/*
 * Lifecycle observer that calls onStart on ON_START and onStop on ON_STOP and ignores every other
 * event.
 */
package com.norrorio.android.ui.inbox

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class StartStopObserver(
  private val onStart: () -> Unit,
  private val onStop: () -> Unit,
) : LifecycleEventObserver {
  override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
    if (event == Lifecycle.Event.ON_START) {
      onStart()
    }
    // A separate if is harmless here, since one event can match only one of the two checks.
    if (event == Lifecycle.Event.ON_STOP) {
      onStop()
    }
  }
}
