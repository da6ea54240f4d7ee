/*
 * Holds one image's metadata, decoded with kotlinx.serialization; only url is public.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is missing, nullable ones included,
 * unless the decoder's configuration allows it.
 */
@Serializable
data class RemoteImageDetails(
    private val name: String,
    private val alternativeText: String?,
    private val caption: String?,
    private val width: Int,
    private val height: Int,
    private val formats: RemoteImageFormats,
    private val hash: String,
    private val ext: String,
    private val mime: String,
    private val size: Double,
    val url: String,
    private val previewUrl: String?,
    private val provider: String,
    private val createdAt: String,
    private val updatedAt: String
)
