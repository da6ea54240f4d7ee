/*
 * Declares the reads and writes of the stored login. select and delete take no key, and every
 * write passes only values, never a row id.
 */
package com.norrorio.shared.login

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface LoginInfoQueries : Transacter {
  /**
   * The mapper variant passes each column to the lambda, with tokens and expiry nullable; the
   * no-argument select returns LoginInfo instead.
   */
  public fun <T : Any> select(mapper: (
    userId: String,
    userName: String,
    userEmail: String,
    accessToken: String?,
    refreshToken: String?,
    expiresAtEpochMillis: Long?,
    phoneNumber: String?
  ) -> T): Query<T>

  public fun select(): Query<LoginInfo>

  /**
   * insert sets every column, while updateLoginInfo changes only the user's id, name, email and
   * number.
   */
  public fun insert(
    userId: String,
    userName: String,
    userEmail: String,
    accessToken: String?,
    refreshToken: String?,
    expiresAtEpochMillis: Long?,
    phoneNumber: String?
  ): Unit

  public fun delete(): Unit

  public fun updatePhoneNumber(phoneNumber: String?): Unit

  public fun invalidate(): Unit

  public fun updateLoginInfo(
    userId: String,
    userName: String,
    userEmail: String,
    phoneNumber: String?
  ): Unit
}
