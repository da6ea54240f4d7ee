/*
 * Creates the SharedConfiguration from the application Context: get() takes a Context from its
 * provider and passes it to SharedProvider.INSTANCE.providesSharedConfiguration.
 */
package com.norrorio.android.shared;

import android.content.Context;

import com.norrorio.shared.SharedConfiguration;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesSharedConfigurationFactory implements Provider<SharedConfiguration> {
  private final Provider<Context> applicationContextProvider;

  public SharedProvider_ProvidesSharedConfigurationFactory(
      Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public SharedConfiguration get() {
    // Each call fetches the Context again and asks SharedProvider again; nothing is kept between
    // calls.
    return providesSharedConfiguration(applicationContextProvider.get());
  }

  public static SharedProvider_ProvidesSharedConfigurationFactory create(
      Provider<Context> applicationContextProvider) {
    return new SharedProvider_ProvidesSharedConfigurationFactory(applicationContextProvider);
  }

  // A null configuration from SharedProvider is rejected with a NullPointerException.
  public static SharedConfiguration providesSharedConfiguration(Context applicationContext) {
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesSharedConfiguration(applicationContext));
  }
}
