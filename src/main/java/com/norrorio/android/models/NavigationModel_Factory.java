/*
 * Supplies NavigationModel objects that take no dependencies. create() returns one shared factory
 * kept in a lazily loaded holder class, while get() makes a new model on every call.
 */
package com.norrorio.android.models;

import javax.inject.Provider;

public final class NavigationModel_Factory implements Provider<NavigationModel> {
  @Override
  public NavigationModel get() {
    return newInstance();
  }

  public static NavigationModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavigationModel newInstance() {
    return new NavigationModel();
  }

  private static final class InstanceHolder {
    private static final NavigationModel_Factory INSTANCE = new NavigationModel_Factory();
  }
}
