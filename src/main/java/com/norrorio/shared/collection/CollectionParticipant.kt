/*
 * Plain class with hand-written value semantics for one participant's role in a collection;
 * equality, hashing and text output all use the same three fields.
 */
package com.norrorio.shared.collection

class CollectionParticipant (
    val id: String,
    val collection_id: String,
    val role: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionParticipant) return false


        if (id != other.id) return false
        if (collection_id != other.collection_id) return false
        if (role != other.role) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Hashes in declaration order with multiplier 31, so participants that are equal always
        // share a hash.
        result = 31 * result + collection_id.hashCode()
        result = 31 * result + role.hashCode()
        return result
    }

    override fun toString(): String {
        // trimMargin strips each line up to its bar and drops the blank first and last lines.
        return """
  |CollectionParticipant [
  |  id: $id
  |  collection_id: $collection_id
  |  role: $role
  |]
  """.trimMargin()
    }
}
