/*
 * Declares the SQLDelight queries for the cached public-profile table. Each row holds server
 * fields (created_at, name, avatar_url) and contact fields (contact_name, phone_number,
 * contact_avatar_uri) under one id. Each read has two forms: a generic one that passes the seven
 * columns, in the listed order, to a mapper, and one that returns PublicProfile rows. Because the
 * interface extends Transacter, callers can group several of these calls in one transaction.
 */
package com.norrorio.shared.publicprofile

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface PublicProfileQueries : Transacter {
  public fun <T : Any> getPublicProfile(id: String, mapper: (
    id: String,
    created_at: String?,
    name: String?,
    avatar_url: String?,
    contact_name: String?,
    phone_number: String?,
    contact_avatar_uri: String?
  ) -> T): Query<T>

  /**
   * Mapper-free form of the read above. The returned Query can be executed once or observed for
   * changes.
   */
  public fun getPublicProfile(id: String): Query<PublicProfile>

  public fun <T : Any> getAllPublicProfiles(mapper: (
    id: String,
    created_at: String?,
    name: String?,
    avatar_url: String?,
    contact_name: String?,
    phone_number: String?,
    contact_avatar_uri: String?
  ) -> T): Query<T>

  public fun getAllPublicProfiles(): Query<PublicProfile>

  public fun <T : Any> getPublicProfileByNumber(phone_number: String?, mapper: (
    id: String,
    created_at: String?,
    name: String?,
    avatar_url: String?,
    contact_name: String?,
    phone_number: String?,
    contact_avatar_uri: String?
  ) -> T): Query<T>

  public fun getPublicProfileByNumber(phone_number: String?): Query<PublicProfile>

  /**
   * Two insert paths exist, so the caller chooses how an already stored profile is treated.
   */
  public fun insertOrIgnorePublicProfile(publicProfile: PublicProfile): Unit

  public fun insertOrReplacePublicProfile(publicProfile: PublicProfile): Unit

  /**
   * updateContactInfo sets the contact name, number and avatar together; updatePublicProfile sets
   * the server fields and keeps the contact ones.
   */
  public fun updateContactInfo(
    id: String,
    contact_name: String?,
    phone_number: String?,
    contact_avatar_uri: String?
  ): Unit

  public fun updatePublicProfile(
    id: String,
    created_at: String?,
    name: String?,
    avatar_url: String?
  ): Unit

  /**
   * Sets only phone_number for one id. removeAllPhoneNumbers below takes no id.
   */
  public fun updatePhoneNumber(id: String, phone_number: String?): Unit

  public fun removeAllPhoneNumbers(): Unit

  public fun removePublicProfile(id: String): Unit
}
