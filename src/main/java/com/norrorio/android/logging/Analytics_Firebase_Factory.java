/*
 * Builds Analytics.Firebase objects for injection: get() takes one Context and one SharedContainer
 * from the stored providers and passes them to newInstance, which calls the constructor. The
 * public constructor and create() only store the providers, so no dependency is resolved until
 * get() runs.
 */
package com.norrorio.android.logging;

import android.content.Context;

import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

public final class Analytics_Firebase_Factory implements Provider<Analytics.Firebase> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedContainer> sharedProvider;

  public Analytics_Firebase_Factory(Provider<Context> contextProvider,
      Provider<SharedContainer> sharedProvider) {
    this.contextProvider = contextProvider;
    this.sharedProvider = sharedProvider;
  }

  @Override
  public Analytics.Firebase get() {
    return newInstance(contextProvider.get(), sharedProvider.get());
  }

  public static Analytics_Firebase_Factory create(Provider<Context> contextProvider,
      Provider<SharedContainer> sharedProvider) {
    return new Analytics_Firebase_Factory(contextProvider, sharedProvider);
  }

  public static Analytics.Firebase newInstance(Context context, SharedContainer shared) {
    return new Analytics.Firebase(context, shared);
  }
}
