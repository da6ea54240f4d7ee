/*
 * Holds the client credentials, redirect URL and base URL that login uses.
 */
package com.norrorio.shared.login

data class LoginConfiguration(
        val clientId: String,
        val clientSecret: String,
        val redirectUrl: String,
        val baseUrl: String
)
