package com.norrorio.shared.collection;

import com.norrorio.shared.comments.Comment;

import kotlin.coroutines.Continuation;

/**
 * Each method is a Kotlin suspend function seen from Java. It takes a Continuation and returns
 * Object, which may be the coroutine-suspended marker.
 */
public interface CollectionRepositoryInternal extends CollectionRepository {

    Object addOrIgnoreCollection(Collection collection, Continuation continuation);

    Object updateCollection(Collection collection, Continuation continuation);

    Object deleteCollection(String collectionId, Continuation continuation);

    Object addOrIgnoreComment(Comment comment, Continuation continuation);

    Object updateCollectionMedia(CollectionMedia media, Continuation continuation);

    Object updateCollectionParticipant(CollectionParticipant participant, Continuation continuation);

    Object deleteCollectionParticipant(ParticipantDeletion participantDeletion, Continuation continuation);

    Object updateComment(Comment comment, Continuation continuation);

    Object deleteCommentFromDB(String commentId, Continuation continuation);

    Object deleteLocalMedia(MediaDeletion mediaDeletion, Continuation continuation);
}
