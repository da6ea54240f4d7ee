/*
 * Backs UserManager with the shared login manager: getCredentials retries until login info is read
 * and turns it into Credentials, and invalidate asks for a token refresh.
 */
package com.norrorio.android

import com.norrorio.shared.SharedContainer
import com.norrorio.shared.logger.Logger
import com.norrorio.shared.login.LoginInfo
import com.norrorio.shared.network.model.Credentials
import com.norrorio.shared.network.model.Token
import com.norrorio.shared.network.model.User

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

class UserManagerReal(private val shared: SharedContainer) : UserManager {
    val log = Logger("UserManagerReal")

    override suspend fun getCredentials(): Credentials? {
        // Retries every RETRY_DELAY (5 s) after a thrown failure; a null from toCredentials is
        // returned at once, not retried.
        while (true) {
            try {
                return shared.loginManager.requireLoginInfo().toCredentials()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                log.error("Failed to get credentials. Retrying...", e)
            }
            delay(RETRY_DELAY)
        }
    }

    override suspend fun invalidate(accessToken: String): Boolean {
        // True only when the refresh yields a non-null access token; a null refresh result gives
        // false.
        return shared.loginManager.refreshToken(accessToken)?.accessToken != null
    }

    private fun LoginInfo.toCredentials(): Credentials? {
        // Copied into locals so the null checks smart-cast them for the constructor below.
        val accessToken = accessToken
        val refreshToken = refreshToken
        val expiresAtEpochMillis = expiresAtEpochMillis
        if (accessToken == null || refreshToken == null || expiresAtEpochMillis == null) {
            return null
        }
        return Credentials(
            token = Token(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = 3600L,
            ),
            user = User(
                id = userId,
                name = userName,
                email = userEmail,
                phoneNumber = phoneNumber
            ),
            invalidationMillis = expiresAtEpochMillis,
        )
    }

    companion object {
        const val RETRY_DELAY = 5_000L
    }
}
