/*
 * Builds VerificationCodeViewModel from four injected dependencies. The factory holds a Provider
 * for each one. On every get() it asks each provider for a value, in constructor order, and passes
 * the values to newInstance, so providers that yield fresh objects give each view model its own.
 * create matches the public constructor, and newInstance lets a caller that already holds the four
 * values skip the providers.
 */
package com.norrorio.android.ui.verification.pages.verificationcode;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.logging.Analytics;
import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.login.LoginManager;

import javax.inject.Provider;

public final class VerificationCodeViewModel_Factory implements Provider<VerificationCodeViewModel> {
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public VerificationCodeViewModel_Factory(Provider<SharedContainer> sharedProvider,
      Provider<Analytics> analyticsProvider, Provider<LoginManager> loginManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.sharedProvider = sharedProvider;
    this.analyticsProvider = analyticsProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public VerificationCodeViewModel get() {
    // The providers are resolved again on each call, and nothing is cached between calls.
    return newInstance(sharedProvider.get(), analyticsProvider.get(), loginManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static VerificationCodeViewModel_Factory create(Provider<SharedContainer> sharedProvider,
      Provider<Analytics> analyticsProvider, Provider<LoginManager> loginManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new VerificationCodeViewModel_Factory(sharedProvider, analyticsProvider, loginManagerProvider, savedStateHandleProvider);
  }

  public static VerificationCodeViewModel newInstance(SharedContainer shared, Analytics analytics,
      LoginManager loginManager, SavedStateHandle savedStateHandle) {
    return new VerificationCodeViewModel(shared, analytics, loginManager, savedStateHandle);
  }
}
