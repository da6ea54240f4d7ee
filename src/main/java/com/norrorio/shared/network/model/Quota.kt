/*
 * Plain storage quota record pairing an id with used and total figures; it is not serializable.
 */
package com.norrorio.shared.network.model

data class Quota(
    val bytesUsed: Long,
    val id: String,
    val totalStorage: Long
)
