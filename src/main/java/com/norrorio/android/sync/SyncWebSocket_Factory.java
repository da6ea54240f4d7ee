/*
 * Builds SyncWebSocket objects from an OkHttpClient, a UrlCreator and a SharedContainer. The
 * providers are kept in fields and read once per get() call, client first, and the values go to
 * the SyncWebSocket constructor through newInstance. Syncer_Factory in this package takes a
 * SyncWebSocket provider as one of its inputs.
 */
package com.norrorio.android.sync;

import com.norrorio.android.api.UrlCreator;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SyncWebSocket_Factory implements Provider<SyncWebSocket> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<UrlCreator> urlCreatorProvider;

  private final Provider<SharedContainer> sharedProvider;

  public SyncWebSocket_Factory(Provider<OkHttpClient> clientProvider,
      Provider<UrlCreator> urlCreatorProvider, Provider<SharedContainer> sharedProvider) {
    this.clientProvider = clientProvider;
    this.urlCreatorProvider = urlCreatorProvider;
    this.sharedProvider = sharedProvider;
  }

  @Override
  public SyncWebSocket get() {
    return newInstance(clientProvider.get(), urlCreatorProvider.get(), sharedProvider.get());
  }

  public static SyncWebSocket_Factory create(Provider<OkHttpClient> clientProvider,
      Provider<UrlCreator> urlCreatorProvider, Provider<SharedContainer> sharedProvider) {
    return new SyncWebSocket_Factory(clientProvider, urlCreatorProvider, sharedProvider);
  }

  // The argument order (client, urlCreator, shared) differs from SyncServiceReal_Factory, which
  // takes urlCreator first.
  public static SyncWebSocket newInstance(OkHttpClient client, UrlCreator urlCreator,
      SharedContainer shared) {
    return new SyncWebSocket(client, urlCreator, shared);
  }
}
