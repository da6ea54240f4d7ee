/*
 * Relays lifecycle events to an ApplicationLifecycleObserver: ON_START calls onForeground and
 * ON_STOP calls onBackground. The onAny pass and all other events do nothing.
 */
package com.norrorio.android.applications;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ApplicationLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
  final ApplicationLifecycleObserver mReceiver;

  ApplicationLifecycleObserver_LifecycleAdapter(ApplicationLifecycleObserver receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    // With a logger, each handler runs only if the logger approves that method name, which stops
    // one event from calling a handler twice. Without a logger, the call always runs.
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onForeground", 1)) {
        mReceiver.onForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onBackground", 1)) {
        mReceiver.onBackground();
      }
      return;
    }
  }
}
