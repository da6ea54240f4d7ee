/*
 * Supplies login credentials and token invalidation to suspend callers; Mock returns fixed
 * credentials, never invalidates, and exposes a conflated broadcast channel.
 */
package com.norrorio.android

import com.norrorio.shared.network.model.Credentials

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel

interface UserManager {
    suspend fun getCredentials(): Credentials?
    suspend fun invalidate(accessToken: String): Boolean

    open class Mock(private val credentials: Credentials? = null) : UserManager {
        override suspend fun getCredentials(): Credentials? {
            return credentials
        }

        override suspend fun invalidate(accessToken: String): Boolean {
            return false
        }

        /**
         * Conflated, so subscribers see only the most recent value sent.
         */
        val channel = BroadcastChannel<Any>(Channel.CONFLATED)
    }
}
