/*
 * Unchecked exception carrying the fixed message that the user is logged out.
 */
package com.norrorio.android

class LoggedOutException : RuntimeException("user is logged out")
