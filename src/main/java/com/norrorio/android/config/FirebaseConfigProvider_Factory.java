/*
 * Supplies FirebaseConfigProvider objects, which need no dependencies; create() returns one
 * holder-held factory, initialized lazily by the JVM, while each get() builds a new provider.
 */
package com.norrorio.android.config;

import javax.inject.Provider;

public final class FirebaseConfigProvider_Factory implements Provider {
    @Override
    public FirebaseConfigProvider get() {
        return newInstance();
    }

    public static FirebaseConfigProvider_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static FirebaseConfigProvider newInstance() {
        return new FirebaseConfigProvider();
    }

    private static final class InstanceHolder {
        private static final FirebaseConfigProvider_Factory INSTANCE = new FirebaseConfigProvider_Factory();
    }
}
