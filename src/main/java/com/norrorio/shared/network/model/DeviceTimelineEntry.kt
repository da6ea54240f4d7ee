/*
 * Timeline entry holding dateTaken fields and nullable ids; the private mediaStoreId still counts
 * in equality.
 */
package com.norrorio.shared.network.model

data class DeviceTimelineEntry(
    val dateTaken: Long,
    val dateTakenRand: Long,
    val dateTakenYear: Int,
    val dateTakenMonth: Int,
    private val mediaStoreId: Long?,
    val remoteMediaId: String?,
)
