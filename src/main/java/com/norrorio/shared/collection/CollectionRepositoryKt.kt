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
        // With two or more participants the given title is ignored. For example, title "Trip" with
        // one participant gives "Trip", while "Trip" with two gives the other participant's name.
        title.isNullOrEmpty() || participants.size >= 2 -> {
            when (participants.size) {
                2 -> {
                    // Throws if no participant differs from userId or that participant's name is
                    // null.
                    participants.first {
                        it.id != userId
                    }.name!!
                }
                // Reached only with a null or empty title, and returns "" rather than null.
                0, 1 -> ""
                else -> {
                    // Includes the current user. For example, "anna maria" and "bob" give "Anna.M
                    // , Bob"; a null name appears as "null".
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
            // Non-empty title with fewer than two participants.
            title
        }
    }
}


/**
 * isSet is true only when the server title is non-null and non-empty.
 */
fun CollectionResource.toCollection(): Collection {
    val collection = this
    return Collection(
        id = collection.id,
        createdAt = collection.createdAt,
        creatorId = collection.creatorId,
        key = collection.key,
        lastActivityAt = collection.lastActivityAt,
        link = collection.link,
        mediaCount = collection.mediaCount,
        participantCount = collection.participantCount,
        participantWritable = collection.participantWritable,
        privacyMode = collection.privacyMode,
        title = collection.title,
        unknownMemberIds = collection.unknownMemberIds,
        isSet = !collection.title.isNullOrEmpty())
}

/**
 * Maps collectionId to the collection_id column name.
 */
fun CollectionParticipantResource.toCollectionParticipant(): CollectionParticipant {
    val collectionParticipant = this
    return CollectionParticipant(
        id = collectionParticipant.id,
        role = collectionParticipant.role,
        collection_id = collectionParticipant.collectionId)
}

/**
 * Server media is always marked UPLOADED, with failed_upload_client_media_id false; only is_new
 * varies.
 */
fun CollectionMediaResource.toCollectionMedia(is_new: Boolean = false): CollectionMedia {
    val collectionMedia = this
    return CollectionMedia(
        id = collectionMedia.id,
        addedAt = collectionMedia.addedAt,
        addedBy = collectionMedia.addedBy,
        collectionId = collectionMedia.collectionId,
        contentType = collectionMedia.contentType,
        creationReference = collectionMedia.creationReference,
        downloadUrl = collectionMedia.downloadUrl,
        guessedTakenAt = collectionMedia.guessedTakenAt,
        md5sum = collectionMedia.md5sum,
        mediaId = collectionMedia.mediaId,
        reference = collectionMedia.reference,
        resx = collectionMedia.resx,
        resy = collectionMedia.resy,
        thumbnailUrl = collectionMedia.thumbnailUrl,
        userId = collectionMedia.userId,
        videoDuration = collectionMedia.videoDurationSeconds?.toLong(),
        videoStreamUrl = collectionMedia.videoPlaybackUrl,
        size = collectionMedia.size,
        uploadStatus = CollectionMediaUploadStatus.UPLOADED.ordinal.toLong(),
        is_new = is_new,
        failed_upload_client_media_id = false)
}

/**
 * The comment's collectionId comes from reference, and only the public profile's id is kept.
 */
fun CommentResource.toComment(
    from_server: Boolean = true,
    is_new: Boolean = false): Comment {
    val comment = this
    return Comment(
        id = comment.id,
        userId = comment.userId,
        createdAt = comment.createdAt,
        collectionId = comment.reference,
        message = comment.message,
        publicProfile = comment.publicProfile?.id,
        from_server = from_server,
        is_new = is_new)
}
