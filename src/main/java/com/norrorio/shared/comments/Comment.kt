/*
 * Plain value holding one comment with its author, target reference, optional public profile and
 * send/new flags, plus a readable multi-line text form.
 */
package com.norrorio.shared.comments

data class Comment(
    val id: String,
    val user_id: String,
    val created_at: String,
    val reference: String,
    val message: String,
    val publicprofile_id: String?,
    val isSent:Boolean,
    val isNew: Boolean
) {
    override fun toString(): String {
        // trimMargin strips each line's indentation up to the pipe, so every field starts at
        // column zero; a null publicprofile_id prints as the word null.
        return """
            |Comment [
            |  id: $id
            |  user_id: $user_id
            |  created_at: $created_at
            |  reference: $reference
            |  message: $message
            |  publicprofile_id: $publicprofile_id
            |  isSent: $isSent
            |  isNew: $isNew
            |]
            """.trimMargin()
    }
}
