/*
 * Serializable JSON body that trashMedia sends to flag media as trashed.
 */
package com.norrorio.shared.photos

import kotlinx.serialization.Serializable

@Serializable
internal data class TrashMediaRequest(
    val trashed: Boolean,
)
