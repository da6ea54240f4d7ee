/*
 * Holds one user's identity, tokens and expiry as stored by login.
 */
package com.norrorio.shared.login

data class LoginInfo(
    val userId: String,
    val userName: String,
    val userEmail: String,
    val accessToken: String?,
    val refreshToken: String?,
    val expiresAtEpochMillis: Long?,
    val phoneNumber: String?,
){
    /**
     * trimMargin strips everything up to and including each leading '|', giving one field per line
     * inside brackets.
     */
    override fun toString(): String{
        return """
  |LoginInfo [
  |  userId: $userId
  |  userName: $userName
  |  userEmail: $userEmail
  |  accessToken: $accessToken
  |  refreshToken: $refreshToken
  |  expiresAtEpochMillis: $expiresAtEpochMillis
  |  phoneNumber: $phoneNumber
  |]
  """.trimMargin()
    }
}
