/*
 * Builds MainDrawerViewModel instances from four providers. The constructor and create only store
 * the providers. Each get call pulls one value from every provider in argument order and passes
 * them to newInstance, which calls the view model constructor. newInstance can also be called with
 * ready values to build a view model without any providers.
 */
package com.norrorio.android.ui;

import android.content.Context;

import com.norrorio.android.config.ConfigProvider;
import com.norrorio.android.sync.SyncDownloader;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MainDrawerViewModel_Factory implements Provider<MainDrawerViewModel> {
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<Context> applicationContextProvider;

  private final Provider<SyncDownloader> syncDownloaderProvider;

  // The ConfigProvider held here becomes the view model's fourth constructor argument, which
  // newInstance names firebaseConfig.
  private final Provider<ConfigProvider> firebaseConfigProvider;

  public MainDrawerViewModel_Factory(Provider<SharedContainer> sharedProvider,
      Provider<Context> applicationContextProvider,
      Provider<SyncDownloader> syncDownloaderProvider,
      Provider<ConfigProvider> firebaseConfigProvider) {
    this.sharedProvider = sharedProvider;
    this.applicationContextProvider = applicationContextProvider;
    this.syncDownloaderProvider = syncDownloaderProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
  }

  @Override
  public MainDrawerViewModel get() {
    // A new view model is built on every call; whether its four dependencies are shared across
    // calls depends on the providers passed in.
    return newInstance(sharedProvider.get(), applicationContextProvider.get(), syncDownloaderProvider.get(), firebaseConfigProvider.get());
  }

  public static MainDrawerViewModel_Factory create(Provider<SharedContainer> sharedProvider,
      Provider<Context> applicationContextProvider,
      Provider<SyncDownloader> syncDownloaderProvider,
      Provider<ConfigProvider> firebaseConfigProvider) {
    return new MainDrawerViewModel_Factory(sharedProvider, applicationContextProvider, syncDownloaderProvider, firebaseConfigProvider);
  }

  public static MainDrawerViewModel newInstance(SharedContainer shared, Context applicationContext,
      SyncDownloader syncDownloader, ConfigProvider firebaseConfig) {
    return new MainDrawerViewModel(shared, applicationContext, syncDownloader, firebaseConfig);
  }
}
