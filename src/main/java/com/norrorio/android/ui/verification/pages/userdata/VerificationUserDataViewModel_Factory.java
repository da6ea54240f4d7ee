/*
 * Creates VerificationUserDataViewModel objects from a Context provider and a SharedContainer
 * provider. get() reads both and passes them to newInstance, which calls the constructor.
 */
package com.norrorio.android.ui.verification.pages.userdata;

import android.content.Context;

import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

public final class VerificationUserDataViewModel_Factory implements Provider<VerificationUserDataViewModel> {
  /**
   * The ViewModel receives whatever Context this provider returns; nothing here checks that it is
   * the application context.
   */
  private final Provider<Context> applicationContextProvider;

  private final Provider<SharedContainer> sharedProvider;

  public VerificationUserDataViewModel_Factory(Provider<Context> applicationContextProvider,
      Provider<SharedContainer> sharedProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.sharedProvider = sharedProvider;
  }

  @Override
  public VerificationUserDataViewModel get() {
    // Each call reads both providers again and constructs a new ViewModel.
    return newInstance(applicationContextProvider.get(), sharedProvider.get());
  }

  public static VerificationUserDataViewModel_Factory create(
      Provider<Context> applicationContextProvider, Provider<SharedContainer> sharedProvider) {
    return new VerificationUserDataViewModel_Factory(applicationContextProvider, sharedProvider);
  }

  public static VerificationUserDataViewModel newInstance(Context applicationContext,
      SharedContainer shared) {
    return new VerificationUserDataViewModel(applicationContext, shared);
  }
}
