package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

/**
 * The resized variants of a CMS image; none of them is read, so their keys are skipped.
 */
@Serializable
class RemoteImageFormats
