/*
 * Keeps Crashlytics collection in line with the user's anonymous-usage-sharing preference,
 * applying each value the preference flow emits.
 */
package com.norrorio.android.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norrorio.android.db.preference.DataStoreManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CrashlyticSwitch(private val dataStoreManager: DataStoreManager) {
    fun update() {
        // Every call starts another IO coroutine with its own collector, which keeps running while
        // the flow stays active.
        CoroutineScope(Dispatchers.IO).launch {
            dataStoreManager.getAllowShareAnonymousUserUsage().collect {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(it)
            }
        }
    }
}
