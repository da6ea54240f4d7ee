/*
 * Serializable wrapper holding a single role string, visible only inside its module.
 */
package com.norrorio.shared.collection

@kotlinx.serialization.Serializable
internal data class ParticipantRole(
    val role: String
)
