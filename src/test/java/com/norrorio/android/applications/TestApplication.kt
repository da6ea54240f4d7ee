package com.norrorio.android.applications

import com.google.firebase.FirebaseApp

/**
 * Robolectric runs this in place of [Application] (the "Test" prefix in the same package). It does what the system does
 * before the app's onCreate and Robolectric doesn't: FirebaseInitProvider's start of the default FirebaseApp from the
 * app's resources.
 */
class TestApplication : Application() {
    override fun onCreate() {
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
