/*
 * Maps serialized server resources into local Collection, CollectionParticipant, CollectionMedia
 * and Comment rows, and derives a collection's display title from its participants. Each mapper
 * copies fields one to one and widens Int counts to Long. Each also sets the local-only flags the
 * resources do not carry, such as upload status and the new and sent markers.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment

/**
 * Uses the given title unless it is empty or there are two or more participants; then the title is
 * the other participant's name (two participants) or the shortened names of all participants.
 */
fun calculateCollectionTitle(
    participants: List<SelectCollectionParticipants>,
    userId: String,
    title: String?): String? {
    return when {
        // Two or more participants override even a non-empty title. With title "Trip" and 3
        // participants the joined names win, while "Trip" with 1 participant is returned as is.
        title.isNullOrEmpty() || participants.size >= 2 -> {
            when (participants.size) {
                2 -> {
                    // Throws if no participant differs from userId; a null name for that
                    // participant gives "".
                    participants.first {
                        it.id != userId
                    }.name ?: ""
                }
                // Reached only when title is null or empty, so 0 or 1 participants give an empty
                // title rather than null.
                0, 1 -> ""
                else -> {
                    // Each name becomes its first word capitalized, plus a dot and the uppercased
                    // initial of its second word. For example, "anna maria smith" and "bob" give
                    // "Anna.M , Bob".
                    participants.joinToString(separator = " , ") {
                        "${
                            it.name?.split(' ')
                                ?.first()
                                ?.replaceFirstChar { char ->
                                    if (char.isLowerCase()) char.titlecase() else char.toString()
                                }
                        }${
                            it.name?.split(' ')
                                ?.getOrNull(1)
                                ?.firstOrNull()
                                ?.let { char ->
                                    ".${char.uppercase()}"
                                } ?: ""
                        }"
                    }
                }
            }
        }
        else -> {
            // Here title is non-null and non-empty, and there are fewer than two participants.
            title
        }
    }
}


/**
 * title_set records whether the server sent a non-empty title; the media, participant and
 * unknown-member counts are widened to Long.
 */
fun CollectionResource.toCollection(): Collection {
    val collection = this
    return Collection(
        id = collection.id,
        created_at = collection.createdAt,
        creator_id = collection.creatorId,
        key = collection.key,
        last_activity_at = collection.lastActivityAt,
        link = collection.link,
        media_count = collection.mediaCount.toLong(),
        participant_count = collection.participantCount.toLong(),
        participant_writable = collection.participantWritable,
        privacy_mode = collection.privacyMode,
        title = collection.title,
        unknown_member_ids = collection.unknownMemberIds.toLong(),
        title_set = !collection.title.isNullOrEmpty())
}

fun CollectionParticipantResource.toCollectionParticipant(): CollectionParticipant {
    val collectionParticipant = this
    return CollectionParticipant(
        id = collectionParticipant.id,
        role = collectionParticipant.role,
        collection_id = collectionParticipant.collectionId)
}

/**
 * Every media mapped here gets uploadStatus UPLOADED, kept as its ordinal in a Long, and
 * isPlaceHolder false; is_new defaults to false.
 */
fun CollectionMediaResource.toCollectionMedia(is_new: Boolean = false): CollectionMedia {
    val collectionMedia = this
    return CollectionMedia(
        id = collectionMedia.id,
        added_at = collectionMedia.addedAt,
        added_by = collectionMedia.addedBy,
        collection_id = collectionMedia.collectionId,
        content_type = collectionMedia.contentType,
        creation_reference = collectionMedia.creationReference,
        download_url = collectionMedia.downloadUrl,
        guessed_taken_at = collectionMedia.guessedTakenAt,
        md5sum = collectionMedia.md5sum,
        media_id = collectionMedia.mediaId,
        reference = collectionMedia.reference,
        resx = collectionMedia.resx.toLong(),
        resy = collectionMedia.resy.toLong(),
        thumbnail_url = collectionMedia.thumbnailUrl,
        user_id = collectionMedia.userId,
        video_duration_seconds = collectionMedia.videoDurationSeconds?.toLong(),
        video_playback_url = collectionMedia.videoPlaybackUrl,
        size = collectionMedia.size,
        uploadStatus = CollectionMediaUploadStatus.UPLOADED.ordinal.toLong(),
        isNew = is_new,
        isPlaceHolder = false)
}

/**
 * isSent follows from_server, which defaults to true, and publicprofile_id is null when the
 * resource has no public profile.
 */
fun CommentResource.toComment(
    from_server: Boolean = true,
    is_new: Boolean = false): Comment {
    val comment = this
    return Comment(
        id = comment.id,
        user_id = comment.userId,
        created_at = comment.createdAt,
        reference = comment.reference,
        message = comment.message,
        publicprofile_id = comment.publicProfile?.id,
        isSent = from_server,
        isNew = is_new)
}
