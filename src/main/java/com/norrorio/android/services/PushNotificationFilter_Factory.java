/*
 * Supplies a fresh PushNotificationFilter on each get(); the factory holds no state, so create()
 * always returns one shared factory.
 */
package com.norrorio.android.services;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PushNotificationFilter_Factory implements Provider<PushNotificationFilter> {
  @Override
  public PushNotificationFilter get() {
    return newInstance();
  }

  public static PushNotificationFilter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PushNotificationFilter newInstance() {
    return new PushNotificationFilter();
  }

  // This class is first loaded when create() reads INSTANCE, so the JVM builds the single factory
  // lazily and thread-safely.
  private static final class InstanceHolder {
    private static final PushNotificationFilter_Factory INSTANCE = new PushNotificationFilter_Factory();
  }
}
