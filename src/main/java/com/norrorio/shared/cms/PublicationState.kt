package com.norrorio.shared.cms

/**
 * Which CMS entries are asked for: published ones only, or drafts too.
 */
enum class PublicationState(val value: String) {
    LIVE("live"), PREVIEW("preview")
}
