/*
 * Supplies UserManagerReal instances through javax.inject.Provider. Each get() call fetches the
 * shared container from its provider and constructs a new instance. The static helpers build the
 * factory or an instance directly.
 */
package com.norrorio.android;

import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

public final class UserManagerReal_Factory implements Provider<UserManagerReal> {
  private final Provider<SharedContainer> sharedProvider;

  public UserManagerReal_Factory(Provider<SharedContainer> sharedProvider) {
    this.sharedProvider = sharedProvider;
  }

  @Override
  public UserManagerReal get() {
    return newInstance(sharedProvider.get());
  }

  public static UserManagerReal_Factory create(Provider<SharedContainer> sharedProvider) {
    return new UserManagerReal_Factory(sharedProvider);
  }

  public static UserManagerReal newInstance(SharedContainer shared) {
    return new UserManagerReal(shared);
  }
}
