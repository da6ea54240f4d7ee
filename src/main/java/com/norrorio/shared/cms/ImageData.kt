package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

/**
 * An image field of a CMS entry: {"data": {"id", "attributes"}}.
 */
@Serializable
data class ImageData(val data: RemoteImageAttributes)
