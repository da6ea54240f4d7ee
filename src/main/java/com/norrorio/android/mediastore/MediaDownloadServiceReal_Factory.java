/*
 * Builds MediaDownloadServiceReal objects from four dependencies: a database Manager, a
 * DownloadManager, a MyPhotosService and an application Context. The factory only stores the four
 * providers. get() resolves each one, in the order the fields are declared, and hands the results
 * to newInstance, which calls the constructor directly.
 */
package com.norrorio.android.mediastore;

import android.content.Context;

import com.norrorio.android.db.Manager;
import com.norrorio.shared.photos.MyPhotosService;

import javax.inject.Provider;

public final class MediaDownloadServiceReal_Factory implements Provider<MediaDownloadServiceReal> {
  private final Provider<Manager> databaseManagerProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<MyPhotosService> photosServiceProvider;

  private final Provider<Context> applicationContextProvider;

  public MediaDownloadServiceReal_Factory(Provider<Manager> databaseManagerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<MyPhotosService> photosServiceProvider,
      Provider<Context> applicationContextProvider) {
    this.databaseManagerProvider = databaseManagerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.photosServiceProvider = photosServiceProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public MediaDownloadServiceReal get() {
    // The providers are read again on every call, so two calls to get() produce two service
    // objects even when the providers return shared dependencies.
    return newInstance(databaseManagerProvider.get(), downloadManagerProvider.get(), photosServiceProvider.get(), applicationContextProvider.get());
  }

  public static MediaDownloadServiceReal_Factory create(
      Provider<Manager> databaseManagerProvider, Provider<DownloadManager> downloadManagerProvider,
      Provider<MyPhotosService> photosServiceProvider,
      Provider<Context> applicationContextProvider) {
    return new MediaDownloadServiceReal_Factory(databaseManagerProvider, downloadManagerProvider, photosServiceProvider, applicationContextProvider);
  }

  /**
   * The argument order must match the constructor exactly; callers that already hold the four
   * dependencies can use this without any providers.
   */
  public static MediaDownloadServiceReal newInstance(Manager databaseManager,
      DownloadManager downloadManager, MyPhotosService photosService, Context applicationContext) {
    return new MediaDownloadServiceReal(databaseManager, downloadManager, photosService, applicationContext);
  }
}
