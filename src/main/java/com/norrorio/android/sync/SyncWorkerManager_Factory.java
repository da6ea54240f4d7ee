/*
 * Builds SyncWorkerManager objects from a single Context provider, reading it on each get() call
 * and passing the result to the constructor through newInstance. create is a static equivalent of
 * the constructor.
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
public final class SyncWorkerManager_Factory implements Provider<SyncWorkerManager> {
  private final Provider<Context> contextProvider;

  public SyncWorkerManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncWorkerManager get() {
    return newInstance(contextProvider.get());
  }

  public static SyncWorkerManager_Factory create(Provider<Context> contextProvider) {
    return new SyncWorkerManager_Factory(contextProvider);
  }

  public static SyncWorkerManager newInstance(Context context) {
    return new SyncWorkerManager(context);
  }
}
