/*
 * Supplies AuthenticationInterceptor objects built around a UserManager, which is resolved from
 * the stored provider only when get() runs.
 */
package com.norrorio.android.network;

import com.norrorio.android.UserManager;

import javax.inject.Provider;

public final class AuthenticationInterceptor_Factory implements Provider<AuthenticationInterceptor> {
  private final Provider<UserManager> userManagerProvider;

  public AuthenticationInterceptor_Factory(Provider<UserManager> userManagerProvider) {
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    return newInstance(userManagerProvider.get());
  }

  public static AuthenticationInterceptor_Factory create(
      Provider<UserManager> userManagerProvider) {
    return new AuthenticationInterceptor_Factory(userManagerProvider);
  }

  /**
   * This can be used without a provider when a UserManager is already at hand; every call makes a
   * new interceptor.
   */
  public static AuthenticationInterceptor newInstance(UserManager userManager) {
    return new AuthenticationInterceptor(userManager);
  }
}
