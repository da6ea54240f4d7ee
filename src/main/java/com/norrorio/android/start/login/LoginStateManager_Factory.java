/*
 * Builds LoginStateManager objects, each wrapping a LoginManager taken from the stored provider.
 * create and the constructor only keep the provider, so nothing is resolved before get. get
 * fetches a LoginManager on every call and hands it to newInstance, which calls the constructor.
 */
package com.norrorio.android.start.login;

import com.norrorio.shared.login.LoginManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginStateManager_Factory implements Provider<LoginStateManager> {
  private final Provider<LoginManager> loginManagerProvider;

  public LoginStateManager_Factory(Provider<LoginManager> loginManagerProvider) {
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public LoginStateManager get() {
    return newInstance(loginManagerProvider.get());
  }

  public static LoginStateManager_Factory create(Provider<LoginManager> loginManagerProvider) {
    return new LoginStateManager_Factory(loginManagerProvider);
  }

  public static LoginStateManager newInstance(LoginManager loginManager) {
    return new LoginStateManager(loginManager);
  }
}
