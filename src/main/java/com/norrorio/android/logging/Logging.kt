/*
 * Provides logger lookup helpers, installs the root handlers and masks token values in log text.
 */
package com.norrorio.android.logging

import com.norrorio.android.err
import java.io.File
import java.io.IOException
import java.util.logging.Logger
import java.util.logging.LogManager

fun logger(name: String): Logger =
    Logger.getLogger(name)

/**
 * Uses the receiver's simple class name as the default logger name.
 */
fun Any.logger(tag: String = this::class.java.simpleName): Logger =
    Logger.getLogger(tag)

fun initializeLogging(directory: File) {
  directory.mkdirs()
  // The root logger is cleared first, so it starts with no handlers but the ones added here.
  val root = LogManager.getLogManager().getLogger("")
  val rootHandlers = root.handlers
  rootHandlers.forEach {
    root.removeHandler(it)
  }

  root.addHandler(CrashlyticsHandler())

  try {
    root.addHandler(FileHandler(directory))
  } catch (e: IOException) {
    // If the file handler can't be created, the Crashlytics handler added above stays in place.
    root.err("Failed to create file logger.", e)
  }
}

/**
 * A token value matches only lowercase letters, digits and hyphens, so the match stops at the
 * first other character.
 */
fun maskMessage(message: String): String =
    Regex("(access_token|accessToken)=([a-z0-9-]+)").replace(message) { match ->
      match.groupValues[1] + "=" + maskAccessToken(
        match.groupValues[2])
    }.replace(Regex("(refresh_token|refreshToken)=([a-z0-9-]+)")) { match ->
      match.groupValues[1] + "=" + maskAccessToken(
        match.groupValues[2])
    }

/**
 * For example, "a-bcd-xyz" becomes "a-***-xyz" and "abc-def-ghi" becomes "***-***-ghi", while a
 * token with no hyphen like "abcdef" becomes "******".
 */
fun maskAccessToken(token: String): String =
    token.split("-").mapIndexed { i, group ->
      if (token.split("-").size > 1 && (i == 0 && group.length == 1 || i == token.split("-").size - 1)) {
        group
      } else {
        group.replace(".".toRegex(), "*")
      }
    }.joinToString("-")
