package com.norrorio.shared.util

import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.delay

/**
 * Runs the given [block], retrying with increasing delays between attempts. This function fails
 * immediately on 4xx and 5xx HTTP responses.
 */
public suspend fun <T> retryIO(
  attempts: Int = 10,
  initialDelay: Long = 100L,
  maxDelay: Long = 1_000L,
  factor: Double = 2.0,
  block: suspend () -> T,
): T {
  var taken = initialDelay
  // The final attempt sits outside the loop so its exception propagates. Exceptions other than
  // ResponseException are never retried.
  repeat(attempts - 1) {
    try {
      return block()
    } catch (e: ResponseException) {
      val status = e.response.status.value
      if (status in 400..599) throw e
      delay(taken)
      // With the defaults the waits are 100, 200, 400, 800, then 1000 ms.
      taken = (taken * factor).toLong().coerceAtMost(maxDelay)
    }
  }

  return block()
}
