/*
 * Supplies a LoginManager by asking the AndroidSharedContainer provider for a container and
 * passing it to SharedProvider.INSTANCE.providesLoginManager. The factory keeps only that
 * provider, so every get() repeats the lookup. Sharing of the result is left to the container
 * provider and SharedProvider.
 */
package com.norrorio.android.shared;

import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.login.LoginManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesLoginManagerFactory implements Provider<LoginManager> {
  private final Provider<AndroidSharedContainer> androidSharedContainerProvider;

  public SharedProvider_ProvidesLoginManagerFactory(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    this.androidSharedContainerProvider = androidSharedContainerProvider;
  }

  @Override
  public LoginManager get() {
    return providesLoginManager(androidSharedContainerProvider.get());
  }

  public static SharedProvider_ProvidesLoginManagerFactory create(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    return new SharedProvider_ProvidesLoginManagerFactory(androidSharedContainerProvider);
  }

  // A null result from SharedProvider is turned into a NullPointerException here rather than
  // returned.
  public static LoginManager providesLoginManager(AndroidSharedContainer androidSharedContainer) {
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesLoginManager(androidSharedContainer));
  }
}
