package com.norrorio.android.config

/** Provider of runtime configuration values */
interface ConfigProvider {

    /** Fetch current values from the remote backend */
    suspend fun ensureInitialized()

    /** Retrieve the value of the specified Config key */
    fun <T: Any> valueOf(toggle: Config<T>): T
}
