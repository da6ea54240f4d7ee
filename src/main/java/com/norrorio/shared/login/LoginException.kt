/*
 * Abstract base for login errors that carry a message and optional cause.
 */
package com.norrorio.shared.login

abstract class LoginException(message: String, innerException: Throwable?): Exception(message, innerException)
