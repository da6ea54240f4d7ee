/*
 * Holds one public profile row; only id is required.
 */
package com.norrorio.shared.publicprofile

/**
 * equals and hashCode use all seven fields.
 */
public data class PublicProfile(
  public val id: String,
  public val created_at: String?,
  public val name: String?,
  public val avatar_url: String?,
  public val contact_name: String?,
  public val phone_number: String?,
  public val contact_avatar_uri: String?
) {
  /**
   * Prints one field per line; null fields show as the text null.
   */
  public override fun toString(): String = """
  |PublicProfile [
  |  id: $id
  |  created_at: $created_at
  |  name: $name
  |  avatar_url: $avatar_url
  |  contact_name: $contact_name
  |  phone_number: $phone_number
  |  contact_avatar_uri: $contact_avatar_uri
  |]
  """.trimMargin()
}
