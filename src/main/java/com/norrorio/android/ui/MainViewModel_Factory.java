/*
 * Builds MainViewModel instances from an application context, a ScannerManager and an
 * FCMTokenHandler. The constructor only keeps the three providers. get asks each provider for a
 * value in that order and hands the values to newInstance, which calls the view model constructor,
 * so each get call returns a new view model.
 */
package com.norrorio.android.ui;

import android.content.Context;

import com.norrorio.android.FCMTokenHandler;
import com.norrorio.android.mediastore.ScannerManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MainViewModel_Factory implements Provider<MainViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<ScannerManager> scannerManagerProvider;

  private final Provider<FCMTokenHandler> fcmTokenHandlerProvider;

  public MainViewModel_Factory(Provider<Context> applicationContextProvider,
      Provider<ScannerManager> scannerManagerProvider,
      Provider<FCMTokenHandler> fcmTokenHandlerProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.scannerManagerProvider = scannerManagerProvider;
    this.fcmTokenHandlerProvider = fcmTokenHandlerProvider;
  }

  @Override
  public MainViewModel get() {
    // Providers are called in argument order; if one throws, the later ones are not called and no
    // view model is made.
    return newInstance(applicationContextProvider.get(), scannerManagerProvider.get(), fcmTokenHandlerProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Context> applicationContextProvider,
      Provider<ScannerManager> scannerManagerProvider,
      Provider<FCMTokenHandler> fcmTokenHandlerProvider) {
    return new MainViewModel_Factory(applicationContextProvider, scannerManagerProvider, fcmTokenHandlerProvider);
  }

  public static MainViewModel newInstance(Context applicationContext,
      ScannerManager scannerManager, FCMTokenHandler fcmTokenHandler) {
    return new MainViewModel(applicationContext, scannerManager, fcmTokenHandler);
  }
}
