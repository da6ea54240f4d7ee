/*
 * Contract for login state, login and logout URLs, token refresh and user verification.
 */
package com.norrorio.shared.login

import kotlinx.coroutines.flow.Flow

interface LoginManager {
    fun isLoggedIn(): Flow<Boolean>

    /**
     * Success carries the new info; NetworkFailure and UserChanged carry no data.
     */
    sealed class CompleteLoginResult {
        data class Success(val loginInfo: LoginInfo) : CompleteLoginResult()
        object NetworkFailure : CompleteLoginResult()
        object UserChanged : CompleteLoginResult()
    }

    fun createLoginUrl(isRegistration: Boolean): String
    fun createLogoutUrl(): String
    /**
     * Nullable result: callers must handle a refresh that yields no login info.
     */
    suspend fun refreshToken(oldAccessToken: String): LoginInfo?

    suspend fun completeLogin(code: String, state: String): CompleteLoginResult

    suspend fun updateLoginInfo(users: Users)

    suspend fun updatePhoneNumber(phoneNumber: String)

    suspend fun isUserVerified(): Boolean

    /**
     * Non-suspending and nullable, unlike requireLoginInfo, which must return info.
     */
    fun unsafeGetLoginInfo(): LoginInfo?
    suspend fun requireLoginInfo(): LoginInfo
    fun isUserVerifiedFlow(): Flow<Boolean>
}
