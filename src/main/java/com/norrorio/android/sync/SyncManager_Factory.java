/*
 * Builds SyncManager objects, each wrapping the Syncer that the stored provider returns when get()
 * is called. newInstance performs the same construction for a Syncer the caller already has.
 */
package com.norrorio.android.sync;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SyncManager_Factory implements Provider<SyncManager> {
  private final Provider<Syncer> syncerProvider;

  public SyncManager_Factory(Provider<Syncer> syncerProvider) {
    this.syncerProvider = syncerProvider;
  }

  @Override
  public SyncManager get() {
    return newInstance(syncerProvider.get());
  }

  public static SyncManager_Factory create(Provider<Syncer> syncerProvider) {
    return new SyncManager_Factory(syncerProvider);
  }

  public static SyncManager newInstance(Syncer syncer) {
    return new SyncManager(syncer);
  }
}
