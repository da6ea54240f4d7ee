/*
 * Builds a new BackgroundService.BackgroundManager on every get() by taking a Context from the
 * stored provider and passing it to the manager's constructor; no manager is kept between calls.
 */
package com.norrorio.android.services;

import android.content.Context;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BackgroundService_BackgroundManager_Factory implements Provider<BackgroundService.BackgroundManager> {
  private final Provider<Context> contextProvider;

  public BackgroundService_BackgroundManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BackgroundService.BackgroundManager get() {
    // The Context is requested again on each call, so the context provider's own scoping decides
    // which Context each manager receives.
    return newInstance(contextProvider.get());
  }

  public static BackgroundService_BackgroundManager_Factory create(
      Provider<Context> contextProvider) {
    return new BackgroundService_BackgroundManager_Factory(contextProvider);
  }

  public static BackgroundService.BackgroundManager newInstance(Context context) {
    return new BackgroundService.BackgroundManager(context);
  }
}
