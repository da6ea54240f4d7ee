/*
 * Supplies the authenticating OkHttpClient by delegating to NetworkModule.INSTANCE. get() resolves
 * a logging interceptor, a user-agent interceptor and an authentication interceptor, then passes
 * them through provideAuthenticatingOkHttpClient to the module method. The result is checked for
 * null before it is returned.
 */
package com.norrorio.android.network;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideAuthenticatingOkHttpClientFactory implements Provider<OkHttpClient> {
  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  /**
   * When bound to AuthenticationInterceptor_Factory, reading this provider also resolves a
   * UserManager.
   */
  private final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  public NetworkModule_ProvideAuthenticatingOkHttpClientFactory(
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.authenticationInterceptorProvider = authenticationInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The arguments follow the module method's parameter order: logging, then user agent, then
    // authentication.
    return provideAuthenticatingOkHttpClient(httpLoggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), authenticationInterceptorProvider.get());
  }

  public static NetworkModule_ProvideAuthenticatingOkHttpClientFactory create(
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
    return new NetworkModule_ProvideAuthenticatingOkHttpClientFactory(httpLoggingInterceptorProvider, userAgentInterceptorProvider, authenticationInterceptorProvider);
  }

  public static OkHttpClient provideAuthenticatingOkHttpClient(
      HttpLoggingInterceptor httpLoggingInterceptor, UserAgentInterceptor userAgentInterceptor,
      AuthenticationInterceptor authenticationInterceptor) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a missing client fails here during injection rather than at its first network use.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthenticatingOkHttpClient(httpLoggingInterceptor, userAgentInterceptor, authenticationInterceptor));
  }
}
