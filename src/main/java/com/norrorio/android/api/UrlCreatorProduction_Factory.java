/*
 * A Provider whose get() builds a new UrlCreatorProduction on every call, while create() hands out
 * one shared factory held in a nested class that the JVM loads lazily on first use.
 */
package com.norrorio.android.api;

import javax.inject.Provider;

public final class UrlCreatorProduction_Factory implements Provider<UrlCreatorProduction> {
  @Override
  public UrlCreatorProduction get() {
    return newInstance();
  }

  public static UrlCreatorProduction_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UrlCreatorProduction newInstance() {
    return new UrlCreatorProduction();
  }

  private static final class InstanceHolder {
    private static final UrlCreatorProduction_Factory INSTANCE = new UrlCreatorProduction_Factory();
  }
}
