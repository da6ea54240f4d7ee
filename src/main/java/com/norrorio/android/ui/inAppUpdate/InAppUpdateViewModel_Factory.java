/*
 * Builds InAppUpdateViewModel instances from a single InAppUpdateHandler provider. Each get call
 * takes a handler from the provider and wraps it through newInstance, and create is a static
 * shortcut to the constructor.
 */
package com.norrorio.android.ui.inAppUpdate;

import javax.inject.Provider;

public final class InAppUpdateViewModel_Factory implements Provider<InAppUpdateViewModel> {
  private final Provider<InAppUpdateHandler> inAppUpdateHandlerProvider;

  public InAppUpdateViewModel_Factory(Provider<InAppUpdateHandler> inAppUpdateHandlerProvider) {
    this.inAppUpdateHandlerProvider = inAppUpdateHandlerProvider;
  }

  @Override
  public InAppUpdateViewModel get() {
    // Whether view models share a handler depends on the injected provider; this class neither
    // caches nor copies it.
    return newInstance(inAppUpdateHandlerProvider.get());
  }

  public static InAppUpdateViewModel_Factory create(
      Provider<InAppUpdateHandler> inAppUpdateHandlerProvider) {
    return new InAppUpdateViewModel_Factory(inAppUpdateHandlerProvider);
  }

  public static InAppUpdateViewModel newInstance(InAppUpdateHandler inAppUpdateHandler) {
    return new InAppUpdateViewModel(inAppUpdateHandler);
  }
}
