/*
 * Supplies FCMTokenHandler instances through javax.inject.Provider. It holds providers for the
 * shared container and the user manager. Each get() call asks both providers for a value and
 * builds a new handler from them. The static helpers build the factory or a handler directly.
 */
package com.norrorio.android;

import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

public final class FCMTokenHandler_Factory implements Provider<FCMTokenHandler> {
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<UserManager> userManagerProvider;

  public FCMTokenHandler_Factory(Provider<SharedContainer> sharedProvider,
      Provider<UserManager> userManagerProvider) {
    this.sharedProvider = sharedProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public FCMTokenHandler get() {
    // The dependencies are fetched in argument order on every call, so each call returns a new
    // handler.
    return newInstance(sharedProvider.get(), userManagerProvider.get());
  }

  public static FCMTokenHandler_Factory create(Provider<SharedContainer> sharedProvider,
      Provider<UserManager> userManagerProvider) {
    return new FCMTokenHandler_Factory(sharedProvider, userManagerProvider);
  }

  public static FCMTokenHandler newInstance(SharedContainer shared, UserManager userManager) {
    return new FCMTokenHandler(shared, userManager);
  }
}
