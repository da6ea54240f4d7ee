/*
 * Wraps Napier so each message is logged at debug, info, warn or error level, tagged with this
 * instance's name.
 */
package com.norrorio.shared.logger

import co.touchlab.stately.freeze
import io.github.aakira.napier.Napier

class Logger constructor(
  private val name: String
) {
  init {
    // Freezing makes the instance immutable so it can be shared across threads on Kotlin/Native.
    freeze()
  }

  fun debug(message: String) {
    Napier.d(message, tag = name)
  }

  fun info(message: () -> String) {
    Napier.i(message, tag = name)
  }

  fun info(message: String) {
    Napier.i(message, tag = name)
  }

  fun warn(message: String) {
    Napier.w(message, tag = name)
  }

  fun warn(message: String, throwable: Throwable?) {
    Napier.w(message, tag = name, throwable = throwable)
  }

  fun error(message: String) {
    Napier.e(message, tag = name)
  }

  fun error(message: String, throwable: Throwable?) {
    Napier.e(message, tag = name, throwable = throwable)
  }
}
