/*
 * Builds LoginStateHandler objects from a Context provider and a LoginStateManager provider. The
 * constructor and create only store the providers. get resolves both, context first, and passes
 * them to newInstance, which calls the LoginStateHandler constructor. newInstance can also be
 * called directly with ready objects, bypassing the providers.
 */
package com.norrorio.android.start.login;

import android.content.Context;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginStateHandler_Factory implements Provider<LoginStateHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<LoginStateManager> loginStateManagerProvider;

  public LoginStateHandler_Factory(Provider<Context> contextProvider,
      Provider<LoginStateManager> loginStateManagerProvider) {
    this.contextProvider = contextProvider;
    this.loginStateManagerProvider = loginStateManagerProvider;
  }

  @Override
  public LoginStateHandler get() {
    return newInstance(contextProvider.get(), loginStateManagerProvider.get());
  }

  public static LoginStateHandler_Factory create(Provider<Context> contextProvider,
      Provider<LoginStateManager> loginStateManagerProvider) {
    return new LoginStateHandler_Factory(contextProvider, loginStateManagerProvider);
  }

  public static LoginStateHandler newInstance(Context context,
      LoginStateManager loginStateManager) {
    return new LoginStateHandler(context, loginStateManager);
  }
}
