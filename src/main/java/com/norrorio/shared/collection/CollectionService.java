package com.norrorio.shared.collection;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * These are suspend functions seen from Java: the Continuation receives the result and the
 * returned Object may mark suspension.
 */
public interface CollectionService {
    Object getMyCollections(Continuation continuation);

    Object getCollection(String collectionId, Continuation continuation);

    Object createCollection(String title, Continuation continuation);

    Object updateCollection(String collectionId, CollectionUpdate updateData, Continuation continuation);

    Object createComment(String referenceId, String text, Continuation continuation);

    Object getCollectionMedia(String collectionId, Continuation continuation);

    /**
     * Owner and participant deletions are separate calls with identical signatures, so the caller
     * must pick by role.
     */
    Object deleteMediaByOwner(MediaDeletion mediaDeletion, String collectionId, Continuation continuation);

    Object deleteMediaByParticipant(MediaDeletion mediaDeletion, String collectionId, Continuation continuation);

    Object getCollectionParticipants(String collectionId, Continuation continuation);

    /**
     * participants and medias are raw Lists, so element types are not checked at compile time.
     */
    Object shareCollection(
        String collectionId,
        List participants,
        Continuation continuation
    );

    Object updateParticipant(
        String collectionId,
        String participantId,
        String role,
        Continuation continuation
    );

    Object removeParticipant(
        String collectionId,
        String referenceId,
        String participant,
        Continuation continuation
    );

    Object deleteComment(String collectionId, String commentId, Continuation continuation);

    /**
     * page is an int page number, unlike the long limit and offset used by the local queries.
     */
    Object getReferenceComments(
        String collectionId,
        String referenceId,
        int page,
        Continuation continuation
    );

    Object shareMedia(
        String collectionId,
        List medias,
        Continuation continuation
    );
}
