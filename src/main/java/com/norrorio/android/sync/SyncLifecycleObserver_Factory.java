/*
 * Builds SyncLifecycleObserver objects from a Context provider and a SyncManager provider. Both
 * are read on every get() call and passed to the observer's constructor through newInstance.
 */
package com.norrorio.android.sync;

import android.content.Context;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SyncLifecycleObserver_Factory implements Provider<SyncLifecycleObserver> {
  private final Provider<Context> contextProvider;

  private final Provider<SyncManager> syncManagerProvider;

  public SyncLifecycleObserver_Factory(Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider) {
    this.contextProvider = contextProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public SyncLifecycleObserver get() {
    // The Context is read before the SyncManager. Each call yields a new observer built from
    // whatever the two providers return at that moment.
    return newInstance(contextProvider.get(), syncManagerProvider.get());
  }

  public static SyncLifecycleObserver_Factory create(Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new SyncLifecycleObserver_Factory(contextProvider, syncManagerProvider);
  }

  public static SyncLifecycleObserver newInstance(Context context, SyncManager syncManager) {
    return new SyncLifecycleObserver(context, syncManager);
  }
}
