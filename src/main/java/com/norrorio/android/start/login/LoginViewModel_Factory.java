/*
 * Builds LoginViewModel objects from seven providers: the shared container, login state manager,
 * analytics, report manager, a ConfigProvider and two plain strings. The constructor and create
 * only store the providers. get resolves each one in a fixed order and passes the values to
 * newInstance, which forwards them unchanged to the LoginViewModel constructor.
 */
package com.norrorio.android.start.login;

import com.norrorio.android.common.ReportManager;
import com.norrorio.android.config.ConfigProvider;
import com.norrorio.android.logging.Analytics;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginViewModel_Factory implements Provider<LoginViewModel> {
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<LoginStateManager> loginStateManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ReportManager> reportManagerProvider;

  private final Provider<ConfigProvider> firebaseConfigProvider;

  // This field and the next share the type Provider<String>, so only their position tells them
  // apart. Swapping cacheDir and localLanguage would still compile but would pass each string into
  // the other's slot.
  private final Provider<String> cacheDirProvider;

  private final Provider<String> localLanguageProvider;

  public LoginViewModel_Factory(Provider<SharedContainer> sharedProvider,
      Provider<LoginStateManager> loginStateManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<ConfigProvider> firebaseConfigProvider, Provider<String> cacheDirProvider,
      Provider<String> localLanguageProvider) {
    this.sharedProvider = sharedProvider;
    this.loginStateManagerProvider = loginStateManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.reportManagerProvider = reportManagerProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.cacheDirProvider = cacheDirProvider;
    this.localLanguageProvider = localLanguageProvider;
  }

  @Override
  public LoginViewModel get() {
    // The argument order must match newInstance exactly, with the two string values last and the
    // cache directory before the language.
    return newInstance(sharedProvider.get(), loginStateManagerProvider.get(), analyticsProvider.get(), reportManagerProvider.get(), firebaseConfigProvider.get(), cacheDirProvider.get(), localLanguageProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<SharedContainer> sharedProvider,
      Provider<LoginStateManager> loginStateManagerProvider,
      Provider<Analytics> analyticsProvider, Provider<ReportManager> reportManagerProvider,
      Provider<ConfigProvider> firebaseConfigProvider, Provider<String> cacheDirProvider,
      Provider<String> localLanguageProvider) {
    return new LoginViewModel_Factory(sharedProvider, loginStateManagerProvider, analyticsProvider, reportManagerProvider, firebaseConfigProvider, cacheDirProvider, localLanguageProvider);
  }

  // Callers that already hold the objects can build the view model here directly. The arguments
  // reach the constructor in the same order, with firebaseConfig as the ConfigProvider.
  public static LoginViewModel newInstance(SharedContainer shared,
      LoginStateManager loginStateManager, Analytics analytics, ReportManager reportManager,
      ConfigProvider firebaseConfig, String cacheDir, String localLanguage) {
    return new LoginViewModel(shared, loginStateManager, analytics, reportManager, firebaseConfig, cacheDir, localLanguage);
  }
}
