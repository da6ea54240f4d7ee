/*
 * Stateless provider of FreeUpSpaceContract: each get call builds a new contract through
 * newInstance, while create returns one shared factory instance held in InstanceHolder.
 */
package com.norrorio.android.ui.freeupspace;

import javax.inject.Provider;

public final class FreeUpSpaceContract_Factory implements Provider<FreeUpSpaceContract> {
  @Override
  public FreeUpSpaceContract get() {
    return newInstance();
  }

  public static FreeUpSpaceContract_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FreeUpSpaceContract newInstance() {
    return new FreeUpSpaceContract();
  }

  private static final class InstanceHolder {
    private static final FreeUpSpaceContract_Factory INSTANCE = new FreeUpSpaceContract_Factory();
  }
}
