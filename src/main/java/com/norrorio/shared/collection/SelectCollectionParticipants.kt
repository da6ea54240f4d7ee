/*
 * Holds one participant's id and role, plus nullable name, contact and avatar fields.
 */
package com.norrorio.shared.collection

data class SelectCollectionParticipants(
    val id: String,
    val role: String,
    val name: String?,
    val contact_name: String?,
    val contact_avatar_uri: String?,
    val avatar_url: String?
) {
    /**
     * trimMargin drops text up to each | marker, giving one field per line; null fields print as
     * null.
     */
    override fun toString(): String = """
  |SelectCollectionParticipants [
  |  id: $id
  |  role: $role
  |  name: $name
  |  contact_name: $contact_name
  |  contact_avatar_uri: $contact_avatar_uri
  |  avatar_url: $avatar_url
  |]
  """.trimMargin()
}
