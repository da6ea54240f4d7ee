/*
 * Signals a rejected login with the fixed message "invalid login", optionally wrapping a cause.
 */
package com.norrorio.shared.login

class InvalidLoginException(cause: Throwable? = null) :
  Exception("invalid login", cause)
