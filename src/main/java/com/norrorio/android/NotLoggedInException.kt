/*
 * Unchecked exception carrying the fixed message that the user is not logged in.
 */
package com.norrorio.android

class NotLoggedInException : RuntimeException("user is not logged in")
