/*
 * Dispatches each sync message on its topic and action pair. It decodes the message's JSON into
 * the matching resource type with SyncManager.json, converts it to a local row and hands that row
 * to the repository. Any exception, whether from requireLoginInfo, decoding or the repository, is
 * caught and returned as SyncResult.Fail instead of being thrown.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.sync.SyncManager
import com.norrorio.shared.sync.SyncMessage
import com.norrorio.shared.sync.SyncResult
import kotlinx.serialization.DeserializationStrategy

/**
 * Applies collection, participant, media and comment changes from sync messages to the local
 * database. Media and comments from other users arrive marked as new.
 */
class CollectionSyncMessageHandler(
    private val repository: CollectionRepositoryInternal,
    private val loginManager: LoginManager,
) {
    suspend fun handleSyncMessage(message: SyncMessage): SyncResult = try {
        // Read first, so if it throws, nothing is decoded or written for this message.
        val userId = loginManager.requireLoginInfo().userId
        // A pair with no branch, such as an unknown topic, does nothing and still returns
        // SyncResult.Ok.
        when (message.topic to message.action) {
            "collections" to "created" -> repository.addOrIgnoreCollection(message.decode(CollectionResource.serializer()).toCollection())
            "collections" to "updated" -> repository.updateCollection(message.decode(CollectionResource.serializer()).toCollection())
            "collections" to "deleted" -> repository.deleteCollection(message.decode(IdContainer.serializer()).id)
            "collection_participants" to "created" ->
                repository.addOrIgnoreCollectionParticipant(message.decode(CollectionParticipantResource.serializer()).toCollectionParticipant())
            "collection_participants" to "updated" ->
                repository.updateCollectionParticipant(message.decode(CollectionParticipantResource.serializer()).toCollectionParticipant())
            "collection_participants" to "deleted" -> repository.deleteCollectionParticipant(message.decode(ParticipantDeletion.serializer()))
            "collection_media" to "created" -> message.decode(CollectionMediaResource.serializer()).let {
                // Media added by another user is stored with is_new true, while the current user's
                // own upload is stored as not new.
                repository.addOrIgnoreCollectionMedia(it.toCollectionMedia(is_new = it.addedBy != userId))
            }
            "collection_media" to "updated" -> repository.updateCollectionMedia(message.decode(CollectionMediaResource.serializer()).toCollectionMedia())
            "collection_media" to "deleted" -> repository.deleteLocalMedia(message.decode(MediaDeletion.serializer()))
            "comments" to "created" -> message.decode(CommentResource.serializer()).let {
                repository.addOrIgnoreComment(it.toComment(is_new = it.userId != userId))
            }
            "comments" to "updated" -> repository.updateComment(message.decode(CommentResource.serializer()).toComment())
            "comments" to "deleted" -> repository.deleteCommentFromDB(message.decode(IdContainer.serializer()).id)
        }
        SyncResult.Ok
    } catch (e: Exception) {
        SyncResult.Fail(e)
    }

    /**
     * Decodes the message's already parsed json element rather than a string. A mismatched shape
     * throws, and the message ends as Fail.
     */
    private fun <T> SyncMessage.decode(strategy: DeserializationStrategy<T>): T =
        SyncManager.json.decodeFromJsonElement(strategy, json)
}
