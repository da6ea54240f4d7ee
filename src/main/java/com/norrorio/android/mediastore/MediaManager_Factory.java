/*
 * Supplies MediaManager objects built from a Context, a database Manager and a kotlin
 * CoroutineContext. The providers are kept until get() resolves them and passes the values to
 * newInstance.
 */
package com.norrorio.android.mediastore;

import android.content.Context;

import com.norrorio.android.db.Manager;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class MediaManager_Factory implements Provider<MediaManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Manager> databaseProvider;

  /**
   * Supplies the CoroutineContext that MediaManager receives as its databaseContext argument;
   * which context that is depends on whoever binds this provider.
   */
  private final Provider<CoroutineContext> databaseContextProvider;

  public MediaManager_Factory(Provider<Context> contextProvider,
      Provider<Manager> databaseProvider,
      Provider<CoroutineContext> databaseContextProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.databaseContextProvider = databaseContextProvider;
  }

  @Override
  public MediaManager get() {
    // The three providers are resolved left to right: context, then database, then coroutine
    // context.
    return newInstance(contextProvider.get(), databaseProvider.get(), databaseContextProvider.get());
  }

  public static MediaManager_Factory create(Provider<Context> contextProvider,
      Provider<Manager> databaseProvider,
      Provider<CoroutineContext> databaseContextProvider) {
    return new MediaManager_Factory(contextProvider, databaseProvider, databaseContextProvider);
  }

  public static MediaManager newInstance(Context context, Manager database,
      CoroutineContext databaseContext) {
    return new MediaManager(context, database, databaseContext);
  }
}
