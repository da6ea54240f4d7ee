/*
 * Bundles a token and user with the invalidationMillis value.
 */
package com.norrorio.shared.network.model

data class Credentials(val token: Token, val user: User, val invalidationMillis: Long)
