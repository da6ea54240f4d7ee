/*
 * Builds SyncServiceReal objects from a UrlCreator and an OkHttpClient. Both are pulled from
 * providers on each get() call and handed to the constructor via newInstance.
 */
package com.norrorio.android.sync;

import com.norrorio.android.api.UrlCreator;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SyncServiceReal_Factory implements Provider<SyncServiceReal> {
  private final Provider<UrlCreator> urlCreatorProvider;

  private final Provider<OkHttpClient> clientProvider;

  public SyncServiceReal_Factory(Provider<UrlCreator> urlCreatorProvider,
      Provider<OkHttpClient> clientProvider) {
    this.urlCreatorProvider = urlCreatorProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public SyncServiceReal get() {
    // A new SyncServiceReal is created per call. Whether instances share one OkHttpClient, and so
    // its connection pool, depends on how the client provider is bound.
    return newInstance(urlCreatorProvider.get(), clientProvider.get());
  }

  public static SyncServiceReal_Factory create(Provider<UrlCreator> urlCreatorProvider,
      Provider<OkHttpClient> clientProvider) {
    return new SyncServiceReal_Factory(urlCreatorProvider, clientProvider);
  }

  public static SyncServiceReal newInstance(UrlCreator urlCreator, OkHttpClient client) {
    return new SyncServiceReal(urlCreator, client);
  }
}
