/*
 * Produces the AndroidSharedContainer by fetching an application Context and a SharedConfiguration
 * from their providers and passing both to SharedProvider.INSTANCE.providesAndroidShared. This
 * class caches nothing, so every get() queries both providers and calls SharedProvider again. Any
 * reuse of the container comes from those providers or from SharedProvider.
 */
package com.norrorio.android.shared;

import android.content.Context;

import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.SharedConfiguration;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesAndroidSharedFactory implements Provider<AndroidSharedContainer> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<SharedConfiguration> sharedConfigurationProvider;

  public SharedProvider_ProvidesAndroidSharedFactory(
      Provider<Context> applicationContextProvider,
      Provider<SharedConfiguration> sharedConfigurationProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.sharedConfigurationProvider = sharedConfigurationProvider;
  }

  @Override
  public AndroidSharedContainer get() {
    // Java evaluates the arguments left to right, so the Context provider is always called before
    // the configuration provider.
    return providesAndroidShared(applicationContextProvider.get(), sharedConfigurationProvider.get());
  }

  public static SharedProvider_ProvidesAndroidSharedFactory create(
      Provider<Context> applicationContextProvider,
      Provider<SharedConfiguration> sharedConfigurationProvider) {
    return new SharedProvider_ProvidesAndroidSharedFactory(applicationContextProvider, sharedConfigurationProvider);
  }

  public static AndroidSharedContainer providesAndroidShared(Context applicationContext,
      SharedConfiguration sharedConfiguration) {
    // checkNotNullFromProvides throws a NullPointerException if SharedProvider returns null, so
    // callers never receive a null container.
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesAndroidShared(applicationContext, sharedConfiguration));
  }
}
