/*
 * Wraps an underlying network failure as a login error with a fixed message.
 */
package com.norrorio.shared.login

class LoginNetworkException(cause: Throwable) : LoginException("Network error.", cause)
