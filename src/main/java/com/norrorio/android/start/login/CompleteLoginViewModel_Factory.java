/*
 * Builds CompleteLoginViewModel objects from four providers: SharedContainer, ReportManager,
 * SavedStateHandle and Analytics. The constructor and create only keep the providers. get resolves
 * each one in that order and passes the values to newInstance, which calls the view model's
 * constructor with the same argument order. newInstance also lets a caller supply ready objects
 * without any providers.
 */
package com.norrorio.android.start.login;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.common.ReportManager;
import com.norrorio.android.logging.Analytics;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CompleteLoginViewModel_Factory implements Provider<CompleteLoginViewModel> {
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<ReportManager> reportManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Analytics> analyticsProvider;

  public CompleteLoginViewModel_Factory(Provider<SharedContainer> sharedProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Analytics> analyticsProvider) {
    this.sharedProvider = sharedProvider;
    this.reportManagerProvider = reportManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public CompleteLoginViewModel get() {
    // get is called again on every provider each time, so each new view model receives whatever
    // those providers return at that moment. The SavedStateHandle is likewise fetched per call and
    // never stored here.
    return newInstance(sharedProvider.get(), reportManagerProvider.get(), savedStateHandleProvider.get(), analyticsProvider.get());
  }

  public static CompleteLoginViewModel_Factory create(
      Provider<SharedContainer> sharedProvider, Provider<ReportManager> reportManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Analytics> analyticsProvider) {
    return new CompleteLoginViewModel_Factory(sharedProvider, reportManagerProvider, savedStateHandleProvider, analyticsProvider);
  }

  public static CompleteLoginViewModel newInstance(SharedContainer shared,
      ReportManager reportManager, SavedStateHandle savedStateHandle, Analytics analytics) {
    return new CompleteLoginViewModel(shared, reportManager, savedStateHandle, analytics);
  }
}
