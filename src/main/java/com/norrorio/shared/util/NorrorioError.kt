/*
 * Serializable error record holding an HTTP status, message, optional code and per-field messages.
 */
package com.norrorio.shared.util

import kotlinx.serialization.Serializable

@Serializable
data class NorrorioError(
  val http_code: Int,
  val error: String,
  val error_code: String? = null,
  val field_errors: Map<String, String> = emptyMap(),
) {
  companion object {
    /**
     * Preset whose http_code 0 is not a real HTTP status.
     */
    private val UNKNOWN_CLIENT = NorrorioError(0, "Unknown client error", "UNKNOWN_CLIENT")
  }
}
