/*
 * Supplies UserAgentInterceptor objects that take no dependencies. create() hands out one shared
 * factory from a holder class, which is built the first time that class is loaded, and get()
 * builds a new interceptor on every call.
 */
package com.norrorio.android.network;

import javax.inject.Provider;

public final class UserAgentInterceptor_Factory implements Provider<UserAgentInterceptor> {
  @Override
  public UserAgentInterceptor get() {
    return newInstance();
  }

  public static UserAgentInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserAgentInterceptor newInstance() {
    return new UserAgentInterceptor();
  }

  private static final class InstanceHolder {
    private static final UserAgentInterceptor_Factory INSTANCE = new UserAgentInterceptor_Factory();
  }
}
