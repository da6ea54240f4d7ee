/*
 * Builds InAppUpdateHandler instances from a Context provider and a ConfigProvider provider. Each
 * get call reads both providers and passes the results to newInstance, and create is a static
 * shortcut to the constructor.
 */
package com.norrorio.android.ui.inAppUpdate;

import android.content.Context;

import com.norrorio.android.config.ConfigProvider;

import javax.inject.Provider;

public final class InAppUpdateHandler_Factory implements Provider<InAppUpdateHandler> {
  private final Provider<Context> contextProvider;

  /**
   * The field is named configProvider but holds a Provider of ConfigProvider, so calling get on it
   * returns the ConfigProvider object handed to the handler, not a configuration value.
   */
  private final Provider<ConfigProvider> configProvider;

  public InAppUpdateHandler_Factory(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public InAppUpdateHandler get() {
    return newInstance(contextProvider.get(), configProvider.get());
  }

  public static InAppUpdateHandler_Factory create(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider) {
    return new InAppUpdateHandler_Factory(contextProvider, configProvider);
  }

  public static InAppUpdateHandler newInstance(Context context, ConfigProvider configProvider) {
    return new InAppUpdateHandler(context, configProvider);
  }
}
