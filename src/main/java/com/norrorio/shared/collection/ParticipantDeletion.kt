/*
 * Serializable pair of id containers, written under the names collection_participants and
 * collections instead of the property names.
 */
package com.norrorio.shared.collection

@kotlinx.serialization.Serializable
data class ParticipantDeletion(
    @kotlinx.serialization.SerialName("collection_participants")
    val collectionParticipant: IdContainer,
    @kotlinx.serialization.SerialName("collections")
    val collection: IdContainer
)
