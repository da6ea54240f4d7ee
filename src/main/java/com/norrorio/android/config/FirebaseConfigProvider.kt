/*
 * Backs ConfigProvider with Firebase Remote Config. ensureInitialized sets a one-hour minimum
 * fetch interval, registers the defaults of every BooleanConfig, LongConfig and StringConfig
 * entry, activates cached values, then fetches and activates the latest values before it resumes.
 * The mutex serializes callers so this setup runs once, and the volatile flag lets valueOf check
 * readiness without locking. valueOf throws until ensureInitialized has returned, so callers must
 * await it first.
 */
package com.norrorio.android.config

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FirebaseConfigProvider @Inject constructor() : ConfigProvider {

    /**
     * Volatile so that the write from the Firebase completion listener is seen by valueOf on other
     * threads.
     */
    @Volatile
    private var isInitialized = false

    private val mutex = Mutex()

    override suspend fun ensureInitialized() {
        // The lock is held across the suspension, so a second caller waits for the first fetch to
        // finish and then returns at the early check.
        mutex.withLock {
            if (isInitialized) {
                return
            }
            suspendCoroutine<Unit> { cont ->
                Firebase.remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
                    // 60 * 60 = 3600 seconds, so remote fetches are throttled to at most one per
                    // hour.
                    minimumFetchIntervalInSeconds = 60L * 60
                    // defaults are set below
                })

                // set defaults
                val defaults = buildList<Pair<String, Any>> {
                    // Keys from all three kinds go into one map; if a key repeated, toMap would
                    // keep the last pair added.
                    BooleanConfig.values().forEach { add(it.key to it.defaultValue) }
                    LongConfig.values().forEach { add(it.key to it.defaultValue) }
                    StringConfig.values().forEach { add(it.key to it.defaultValue) }
                }
                // The completion listener below fires on success or failure, so a failed fetch
                // still marks the provider ready with defaults or cached values in effect.
                Firebase.remoteConfig.setDefaultsAsync(defaults.toMap())

                // load cached values for use while we fetch the latest
                Firebase.remoteConfig.activate()

                // get latest
                Firebase.remoteConfig.ensureInitialized().addOnCompleteListener { await ->
                    // fetch and activate in one step
                    Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                        isInitialized = true

                        // inform the coroutine it can resume
                        cont.resume(Unit)
                    }
                }
            }
        }
    }

    /**
     * Each branch reads the key through the getter for the toggle's subtype; the unchecked cast
     * relies on that subtype's T matching the getter's return type.
     */
    override fun <T: Any> valueOf(toggle: Config<T>): T {
        if (!isInitialized)
            throw IllegalStateException("Not initialized")

        @Suppress("unchecked_cast")
        return when (toggle) {
            is BooleanConfig -> Firebase.remoteConfig.getBoolean(toggle.key)
            is LongConfig -> Firebase.remoteConfig.getLong(toggle.key)
            is StringConfig -> Firebase.remoteConfig.getString(toggle.key)
            else -> throw IllegalStateException("Unrecognized toggle type: $toggle")
        } as T
    }
}
