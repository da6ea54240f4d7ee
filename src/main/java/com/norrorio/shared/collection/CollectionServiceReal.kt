/*
 * Implements the collection service over HTTP with Ktor, sending JSON bodies to paths under one
 * base address. Write calls first read the logged-in user through requireLoginInfo and put that
 * user's id into the body as creator, author, sharer or adder, while read calls send only a GET
 * and deserialize the reply. Paths that contain ":userid" send that text as it stands. Some calls
 * turn a non-2xx status into an IllegalStateException through check, while others ignore the
 * response.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.verification.toE164
import com.norrorio.shared.login.LoginManager
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

private const val BaseUrl = "https://api1.photos.example"
/**
 * Comment creation and lookup share this path, with the target or reference id appended.
 */
private const val CommentsUrl = "$BaseUrl/comments"

internal class CollectionServiceReal(private val client: HttpClient, private val loginManager: LoginManager) :
    CollectionService {
    override suspend fun createCollection(title: String?): CollectionResource {
        val resource = loginManager.requireLoginInfo().let {
            // A null title picks the resource type that has no title field, so the body carries
            // only the creator id.
            when (title) {
                null -> CollectionCreationResource(
                    creatorId = it.userId
                )

                else -> CollectionTitleCreationResource(
                    creatorId = it.userId,
                    title = title
                )
            }
        }
        // Collections are created with PUT, and the reply body is read back as the created
        // CollectionResource.
        val response = client.put("$BaseUrl/collections") {
            contentType(ContentType.Application.Json)
            setBody(resource)
        }
        return response.body()
    }

    override suspend fun createComment(targetId: String, text: String): CommentResource {
        val resource = loginManager.requireLoginInfo().let {
            CommentCreationResource(
                userId = it.userId,
                message = text,
            )
        }
        return client.put("$CommentsUrl/$targetId") {
            contentType(ContentType.Application.Json)
            setBody(resource)
        }.body()
    }

    override suspend fun getCollection(collectionId: String): CollectionResource? =
        try {
            client.get("$BaseUrl/collections;participant=:userid/$collectionId").body()
        } catch (cause: ClientRequestException) {
            if (cause.response.status == HttpStatusCode.NotFound) {
                null
            } else {
                throw cause
            }
        }

    override suspend fun getCollectionMedia(collectionId: String): List<CollectionMediaResource> =
        client.get("$BaseUrl/collections;participant=:userid/$collectionId/media").body()

    override suspend fun getCollectionParticipants(collectionId: String): List<CollectionParticipantResource> =
        client.get("$BaseUrl/collections;participant=:userid/$collectionId/participants").body()

    override suspend fun getMyCollections(): List<CollectionResource> =
        client.get("$BaseUrl/my/collections").body()

    /**
     * Only referenceId reaches the request, so every call for the same reference asks for the same
     * path.
     */
    override suspend fun getReferenceComments(
        referenceId: String,
        type: String,
        index: Int
    ): List<CommentResource> =
        client.get("$CommentsUrl/$referenceId").body()

    override suspend fun shareCollection(collectionId: String, userIds: List<String>) {
        // Each entry of userIds goes through toE164 and is sent as a target phone number. For
        // example, three entries give three numbers in the order they were passed.
        val shareJob = loginManager.requireLoginInfo().let {
            ShareJob(
                collectionId = collectionId,
                sharedBy = it.userId,
                targetPhoneNumbers = userIds.map(::toE164),
            )
        }
        client.put("$BaseUrl/sharejobs") {
            contentType(ContentType.Application.Json)
            setBody(shareJob)
        }
    }

    override suspend fun shareMedia(collectionId: String, mediaIds: List<String>): List<CollectionMediaResource> {
        // Builds one AddMediaResource per media id, each with the same addedBy user. An empty
        // mediaIds list sends an empty JSON array.
        val addMedia = loginManager.requireLoginInfo().let {
            mediaIds.map { mediaId ->
                AddMediaResource(
                    creationReference = mediaId,
                    addedBy = it.userId,
                )
            }
        }
        val response = client.put("$BaseUrl/collections;participant=:userid/$collectionId/media") {
            contentType(ContentType.Application.Json)
            setBody(addMedia)
        }

        return response.body()
    }

    override suspend fun updateCollection(collectionId: String, update: CollectionUpdate) {
        val response = client.post("$BaseUrl/collections;owner=:userid/$collectionId") {
            contentType(ContentType.Application.Json)
            setBody(update)
        }
        // Any status outside 2xx makes check throw IllegalStateException, even though the body is
        // never read.
        check(response.status.isSuccess())
    }


    /**
     * The response is discarded, so this call does not report a failing status.
     */
    override suspend fun updateParticipant(collectionId: String, participantId: String, role: String) {
        val roleUpdate = ParticipantRole(role)
        client.post("$BaseUrl/collections;owner=:userid/$collectionId/participants/$participantId") {
            contentType(ContentType.Application.Json)
            setBody(roleUpdate)
        }
    }

    override suspend fun deleteComment(commentId: String, ownerId: String) {
        val response = client.delete("$BaseUrl/my/comments/$ownerId/$commentId")
        check(response.status.isSuccess())
    }

    override suspend fun deleteMediaByOwner(collectionMedia: MediaDeletion, ownerId: String) {
        // The owner id and media id go in as matrix parameters. For example, owner u1, collection
        // c9 and media m3 give collections;owner=u1/c9/media;id=m3.
        val response = client.delete("$BaseUrl/collections;owner=$ownerId/${collectionMedia.collection.id}/media;id=${collectionMedia.collectionMedia.id}")
        check(response.status.isSuccess())
    }

    override suspend fun deleteMediaByParticipant(collectionMedia: MediaDeletion, participantId: String) {
        // The added_by parameter repeats the participant id, which limits the path to media that
        // this participant added.
        val response = client.delete("$BaseUrl/collections;participant=$participantId/${collectionMedia.collection.id}/media;added_by=$participantId;id=${collectionMedia.collectionMedia.id}")
        check(response.status.isSuccess())
    }

    override suspend fun removeParticipant(collectionId: String, participantId: String, role: String) {
        // The role string becomes the matrix key, so role "owner" yields
        // collections;owner=:userid. No body is set and the status goes unchecked.
        client.delete("$BaseUrl/collections;$role=:userid/$collectionId/participants;id=$participantId") {
            contentType(ContentType.Application.Json)
        }
    }
}
