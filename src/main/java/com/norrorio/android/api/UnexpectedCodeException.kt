/*
 * An error for a status code other than the expected one, with the response body in its message.
 */
package com.norrorio.android.api

public class UnexpectedCodeException(
        val expected: Int,
        val received: Int,
        val body: String
) : APIException("Expected status code $expected but received $received: $body")
