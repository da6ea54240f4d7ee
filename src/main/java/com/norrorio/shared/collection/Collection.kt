/*
 * Holds one collection's fields as an immutable data class with snake_case property names, and
 * renders them as a readable multi-line block.
 */
package com.norrorio.shared.collection

import kotlin.text.trimMargin

data class Collection(
    val id: String,
    val created_at: String,
    val creator_id: String,
    val key: String?,
    val last_activity_at: String,
    val link: String?,
    val media_count: Long,
    val participant_count: Long,
    val participant_writable: Boolean,
    val privacy_mode: String,
    val title: String?,
    val unknown_member_ids: Long,
    val title_set: Boolean
) {
    /**
     * Replaces the default single-line data-class form, and nullable key, link and title print as
     * null.
     */
    override fun toString(): String {
        // trimMargin strips each line up to its pipe and drops the blank first and last lines, so
        // output begins at Collection [.
        return """
            |Collection [
            |  id: $id
            |  created_at: $created_at
            |  creator_id: $creator_id
            |  key: $key
            |  last_activity_at: $last_activity_at
            |  link: $link
            |  media_count: $media_count
            |  participant_count: $participant_count
            |  participant_writable: $participant_writable
            |  privacy_mode: $privacy_mode
            |  title: $title
            |  unknown_member_ids: $unknown_member_ids
            |  title_set: $title_set
            |]
            """.trimMargin()
    }
}
