/*
 * Keeps a local database of shared collections, their participants, media and comments in step
 * with a remote collection service, and exposes that data as flows and suspend calls. Most writes
 * await the deferred database and run on the injected IO dispatcher. Remote-first operations call
 * the service before touching local rows, so a failed request leaves local data unchanged.
 * Whenever a collection's stored title flag is false, its title is recomputed from the owner's
 * profile name and its first participants after each insert or update. Deleted collection ids are
 * also broadcast through a shared flow before their rows are removed.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment
import com.norrorio.shared.database.SharedDatabase
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.publicprofile.PublicProfileRepository
import com.norrorio.shared.sync.SyncManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * The service, deferred database and dispatcher are internal rather than private, which keeps them
 * reachable from same-module code such as the emit and job helpers that receive this repository as
 * an argument.
 */
class CollectionRepositoryReal(
    internal val collectionService: CollectionService,
    internal val deferredDB: Deferred<SharedDatabase>,
    private val publicProfileRepository: PublicProfileRepository,
    internal val ioDispatcher: CoroutineDispatcher,
    private val syncManager: SyncManager,
    private val loginManager: LoginManager
) : CollectionRepositoryInternal {

    /**
     * Has no replay and no buffer, so each emit suspends until every current subscriber has taken
     * the id, and an id emitted while nobody is subscribed is dropped.
     */
    private val _deleteCollectionSharedFlow: MutableSharedFlow<String> = MutableSharedFlow<String>()
    override val deletedCollectionSharedFlow: SharedFlow<String> =
        _deleteCollectionSharedFlow.asSharedFlow()

    /**
     * Returns a cold flow: nothing is requested until it is collected, and each collection repeats
     * the whole prefetch.
     */
    override suspend fun prefetchCollections(): Flow<Float> {
        return flow {
            val collections = collectionService.getMyCollections().map {
                it.toCollection()
            }
            // All collections are stored before any details are fetched, so their titles are first
            // computed with whatever participants are already stored and are recomputed as
            // participants arrive.
            addMultipleCollection(collections)

            // Progress is emitted before each collection's details are fetched, so with 4
            // collections the values are 0, 0.25, 0.5 and 0.75, followed by 1. An empty list skips
            // the loop and never divides, emitting only 1.
            collections.forEachIndexed { index, collection ->
                emit(index.toFloat() / collections.size)
                fetchCollectionDetails(collection)
            }
            emit(1f)
        }.flowOn(ioDispatcher)
    }

    /**
     * Awaiting the deferred database inside the IO context also suspends callers until the
     * database is ready. The transaction body is supplied by DeleteAllCollectionDataTransaction.
     */
    override suspend fun deleteAllCollectionData() = withContext(ioDispatcher) {
        val db = deferredDB.await()
        db.transaction(body = DeleteAllCollectionDataTransaction(db))
    }

    private suspend fun addMultipleCollection(collections: List<Collection>) =
        withContext(ioDispatcher) {
            // requireLoginInfo is called before any database work, so the owner id comes from the
            // current login and is the same for every collection in the batch.
            val ownerUserId = loginManager.requireLoginInfo().userId
            // If collection does not have title, we need user name in title calculation
            val ownerName =
                try {
                    // A missing profile or a failed lookup both leave ownerName null, and the
                    // title is then calculated without a name.
                    publicProfileRepository.getPublicProfile(ownerUserId)?.name
                } catch (t: Throwable) {
                    // ensureActive rethrows when this coroutine has been cancelled, so only
                    // ordinary failures are swallowed here and cancellation still ends the call.
                    coroutineContext.ensureActive()
                    null
                }

            val db = deferredDB.await()

            // Every insert and title update in the batch shares one transaction.
            db.transaction {
                collections.forEach { collection ->
                    db.collectionQueries.insertCollection(collection)
                    // executeAsOneOrNull yields null when no flag is found, and only an explicit
                    // false triggers recomputation. A true flag is left alone.
                    if (db.collectionQueries.getCollectionTitleFlag(collection.id).executeAsOneOrNull() == false) {
                        val collectionTitle = getCollectionTitleWithParticipants(
                            collection.id,
                            db.collectionParticipantQueries,
                            ownerUserId,
                            ownerName
                        )
                        // Passing false keeps the flag unset, so later participant changes can
                        // recompute this title again.
                        db.collectionQueries.updateCollectionTitle(collectionTitle, false, collection.id)
                    }
                }
            }
        }

    /**
     * Participants are inserted one at a time, and each insert may recompute the title. Media rows
     * are then written in a single transaction.
     */
    internal suspend fun fetchCollectionDetails(collection: Collection) =
        withContext(ioDispatcher) {
            val participants = collectionService.getCollectionParticipants(collection.id).map {
                it.toCollectionParticipant()
            }
            participants.forEach {
                addOrIgnoreCollectionParticipant(it)
            }

            val mediaList = collectionService.getCollectionMedia(collection.id).map {
                it.toCollectionMedia()
            }

            addMultipleCollectionMedia(mediaList)
            // One job is created per media item through fetchCollectionDetailsJob, and joinAll
            // makes this call return only after every job has finished.
            mediaList.map { media ->
                fetchCollectionDetailsJob(this@CollectionRepositoryReal, media)
            }.joinAll()
        }

    override suspend fun ensureCollectionFetched(collectionId: String): Boolean =
        withContext(ioDispatcher) {
            // The Boolean returned is whatever fetchCollectionIfMissing yields inside the block
            // passed to syncManager.pause.
            syncManager.pause {
                fetchCollectionIfMissing(collectionId)
            }
        }

    /**
     * Follows the same insert-then-retitle steps as addMultipleCollection, but for one collection,
     * inside its own transaction.
     */
    override suspend fun addOrIgnoreCollection(collection: Collection) = withContext(ioDispatcher) {
        // If collection does not have title, we need user name in title calculation
        val ownerUserId = loginManager.requireLoginInfo().userId
        val ownerName = try {
            publicProfileRepository.getPublicProfile(ownerUserId)?.name
        } catch (t: Throwable) {
            coroutineContext.ensureActive()
            null
        }
        val db = deferredDB.await()
        db.transaction {
            db.collectionQueries.insertCollection(collection)
            if (db.collectionQueries.getCollectionTitleFlag(collection.id).executeAsOneOrNull() == false) {
                val collectionTitle = getCollectionTitleWithParticipants(
                    collection.id,
                    db.collectionParticipantQueries,
                    ownerUserId,
                    ownerName
                )
                db.collectionQueries.updateCollectionTitle(collectionTitle, false, collection.id)
            }
        }
    }

    /**
     * The service call runs on the caller's context. Only the local insert switches to the IO
     * dispatcher, and the service's version of the collection is both stored and returned.
     */
    override suspend fun createCollection(title: String?): Collection {
        val collection = collectionService.createCollection(title).toCollection()
        addOrIgnoreCollection(collection)
        return collection
    }

    /**
     * Takes the participant queries as an argument so it can run inside a caller's open
     * transaction.
     */
    internal fun getCollectionTitleWithParticipants(
        collectionId: String,
        collectionParticipantQueries: CollectionParticipantQueries,
        ownerUserId: String,
        ownerName: String?
    ): String? {
        // Reads at most 10 participants, starting at offset 0, so larger collections are titled
        // from a subset.
        val participants = collectionParticipantQueries.selectCollectionParticipants(
            collectionId, 10L, 0
        ).executeAsList()
        return calculateCollectionTitle(participants, ownerUserId, ownerName)
    }

    /**
     * Only the role column changes, and the row is matched by both collection id and participant
     * id.
     */
    override suspend fun updateCollectionParticipant(collectionParticipant: CollectionParticipant) =
        withContext(ioDispatcher) {
            deferredDB.await().collectionParticipantQueries.updateCollectionParticipant(
                role = collectionParticipant.role,
                collection_id = collectionParticipant.collection_id,
                id = collectionParticipant.id
            )
        }

    /**
     * Unlike the collection writes, the insert and the title update here run without a shared
     * transaction.
     */
    override suspend fun addOrIgnoreCollectionParticipant(collectionParticipant: CollectionParticipant) =
        withContext(ioDispatcher) {
            val ownerUserId = loginManager.requireLoginInfo().userId
            // If collection does not have title, we need user name in title calculation
            val ownerName = try {
                publicProfileRepository.getPublicProfile(ownerUserId)?.name
            } catch (t: Throwable) {
                coroutineContext.ensureActive()
                null
            }
            val db = deferredDB.await()

            // Failures are ignored here, only cancellation is propagated
            try {
                // The profile returned is discarded.
                publicProfileRepository.getPublicProfile(collectionParticipant.id)
            } catch (t: Throwable) {
                coroutineContext.ensureActive()
            }
            db.collectionParticipantQueries.insertCollectionParticipant(collectionParticipant)
            // Null means no flag was found for the participant's collection, and the title is then
            // left untouched.
            val willCollectionHaveTitle = db.collectionQueries.getCollectionTitleFlag(
                collectionParticipant.collection_id
            ).executeAsOneOrNull()

            if (willCollectionHaveTitle == false) {
                val collectionTitle = getCollectionTitleWithParticipants(
                    collectionParticipant.collection_id,
                    db.collectionParticipantQueries,
                    ownerUserId,
                    ownerName
                )
                db.collectionQueries.updateCollectionTitle(
                    collectionTitle,
                    false,
                    collectionParticipant.collection_id
                )
            }
        }

    /**
     * Local-only removal, matched on both the collection id and the participant id.
     */
    override suspend fun deleteCollectionParticipant(participantDeletion: ParticipantDeletion) =
        withContext(ioDispatcher) {
            deferredDB.await().collectionParticipantQueries.deleteCollectionParticipants(
                participantDeletion.collection.id,
                participantDeletion.collectionParticipant.id
            )
        }

    /**
     * executeAsOne requires the query to produce exactly one row.
     */
    internal suspend fun doesCollectionExists(collectionId: String): Boolean =
        withContext(ioDispatcher) {
            deferredDB.await().collectionQueries.isCollectionExists(collectionId).executeAsOne()
        }

    /**
     * Overwrites every stored column with the given collection, including title_set. The flag read
     * right after the update therefore reflects the value just written.
     */
    override suspend fun updateCollection(collection: Collection) = withContext(ioDispatcher) {
        // If collection does not have title, we need user name in title calculation
        val ownerUserId = loginManager.requireLoginInfo().userId
        val ownerName = try {
            publicProfileRepository.getPublicProfile(ownerUserId)?.name
        } catch (t: Throwable) {
            coroutineContext.ensureActive()
            null
        }
        val db = deferredDB.await()
        db.transaction {
            db.collectionQueries.updateCollection(
                collection.created_at, collection.creator_id, collection.key, collection.last_activity_at,
                collection.link, collection.media_count, collection.participant_count,
                collection.participant_writable, collection.privacy_mode, collection.title,
                collection.unknown_member_ids, collection.title_set, collection.id
            )
            if (db.collectionQueries.getCollectionTitleFlag(collection.id).executeAsOneOrNull() == false) {
                val collectionTitle = getCollectionTitleWithParticipants(
                    collection.id,
                    db.collectionParticipantQueries,
                    ownerUserId,
                    ownerName
                )
                db.collectionQueries.updateCollectionTitle(collectionTitle, false, collection.id)
            }
        }
    }

    /**
     * Cold flows like this one run their emit helper again on every collection.
     */
    override fun getCollectionParticipants(collectionId: String, limit: Int, offset: Int) =
        flow { emitCollectionParticipants(deferredDB, this@CollectionRepositoryReal, collectionId, limit, offset) }

    override fun getCollection(id: String) = flow { emitCollection(deferredDB, this@CollectionRepositoryReal, id) }

    /**
     * The database is awaited before the service call, but nothing is written locally until the
     * service call returns without throwing.
     */
    override suspend fun updateCollection(collectionId: String, title: String?) =
        withContext(ioDispatcher) {
            val db = deferredDB.await()
            val body = CollectionUpdate(title = title)
            collectionService.updateCollection(collectionId, body)
            db.transaction {
                // Passing true marks the title as set, and the title-flag checks in this class
                // then skip it during later automatic recomputation.
                db.collectionQueries.updateCollectionTitle(title, true, collectionId)
            }
        }

    /**
     * Overwrites every column of the media row matched by id.
     */
    override suspend fun updateCollectionMedia(collectionMedia: CollectionMedia) =
        withContext(ioDispatcher) {
            deferredDB.await().collectionMediaQueries.updateCollectionMedia(
                added_at = collectionMedia.added_at,
                added_by = collectionMedia.added_by,
                collection_id = collectionMedia.collection_id,
                content_type = collectionMedia.content_type,
                creation_reference = collectionMedia.creation_reference,
                download_url = collectionMedia.download_url,
                guessed_taken_at = collectionMedia.guessed_taken_at,
                md5sum = collectionMedia.md5sum,
                media_id = collectionMedia.media_id,
                reference = collectionMedia.reference,
                resx = collectionMedia.resx,
                resy = collectionMedia.resy,
                size = collectionMedia.size,
                thumbnail_url = collectionMedia.thumbnail_url,
                user_id = collectionMedia.user_id,
                video_duration_seconds = collectionMedia.video_duration_seconds,
                video_playback_url = collectionMedia.video_playback_url,
                uploadStatus = collectionMedia.uploadStatus,
                id = collectionMedia.id
            )
        }

    override suspend fun addOrIgnoreCollectionMedia(collectionMedia: CollectionMedia) =
        withContext(ioDispatcher) {
            deferredDB.await().collectionMediaQueries.insertCollectionMedia(collectionMedia)
        }

    /**
     * Upload status is stored as an enum ordinal converted to Long, so reordering
     * CollectionMediaUploadStatus would change the meaning of stored values.
     */
    override suspend fun addOrUpdatePlaceHolderMedia(collectionMedia: CollectionMedia) =
        withContext(ioDispatcher) {
            val db = deferredDB.await()
            // The existing placeholder is looked up by media_id
            val isRepeat = db.collectionMediaQueries
                .doesPlaceHolderMediaExist(collectionMedia.media_id, collectionMedia.collection_id)
                .executeAsOne()
            // For a repeated placeholder, only the upload status is reset to UPLOADING, and the
            // row's other fields stay as they were.
            if (isRepeat) {
                db.collectionMediaQueries.updateCollectionMediaUploadStatus(
                    uploadStatus = CollectionMediaUploadStatus.UPLOADING.ordinal.toLong(),
                    id = collectionMedia.id,
                    collectionId = collectionMedia.collection_id
                )
            } else {
                db.collectionMediaQueries.insertCollectionMedia(collectionMedia)
            }
        }

    /**
     * Removes the row matched by both media id and collection id.
     */
    override suspend fun deletePlaceHolderMedia(mediaDeletion: MediaDeletion) =
        withContext(ioDispatcher) {
            deferredDB.await().collectionMediaQueries.deleteCollectionMedia(
                collectionMedia_id = mediaDeletion.collectionMedia.id,
                collection_id = mediaDeletion.collection.id
            )
        }

    // This function assumes that the media will always be uploaded successfully
    override suspend fun updatePlaceHolderMedia(newMedia: CollectionMedia) =
        withContext(ioDispatcher) {
            val db = deferredDB.await()
            // Looked up by media id together with collection id.
            val collectionFromDb = db.collectionMediaQueries.getOneCollectionMedia(
                newMedia.id,
                newMedia.collection_id
            ).executeAsOneOrNull()

            // If the media isn't stored yet, insert it.
            if (collectionFromDb == null) {
                db.collectionMediaQueries.insertCollectionMedia(newMedia)
            } else {
                // Every field comes from newMedia except added_at and thumbnail_url, which keep
                // the stored values. The status is forced to UPLOADED whatever newMedia carries.
                db.collectionMediaQueries.updateCollectionMedia(
                    added_at = collectionFromDb.added_at,
                    added_by = newMedia.added_by,
                    collection_id = newMedia.collection_id,
                    content_type = newMedia.content_type,
                    creation_reference = newMedia.creation_reference,
                    download_url = newMedia.download_url,
                    guessed_taken_at = newMedia.guessed_taken_at,
                    md5sum = newMedia.md5sum,
                    media_id = newMedia.media_id,
                    reference = newMedia.reference,
                    resx = newMedia.resx,
                    resy = newMedia.resy,
                    size = newMedia.size,
                    thumbnail_url = collectionFromDb.thumbnail_url,
                    user_id = newMedia.user_id,
                    video_duration_seconds = newMedia.video_duration_seconds,
                    video_playback_url = newMedia.video_playback_url,
                    uploadStatus = CollectionMediaUploadStatus.UPLOADED.ordinal.toLong(),
                    id = newMedia.id
                )
            }
        }

    /**
     * The status is passed through as given, with no check against the enum's ordinals.
     */
    override suspend fun updateCollectionMediaUploadStatus(
        mediaId: String,
        status: Long,
        collectionId: String
    ) = withContext(ioDispatcher) {
        deferredDB.await().collectionMediaQueries.updateCollectionMediaUploadStatus(
            id = mediaId,
            uploadStatus = status,
            collectionId = collectionId
        )
    }

    /**
     * Loads every media id of the collection in the requested order and returns the position of
     * the given id, or -1 when it is absent.
     */
    override suspend fun getCollectionMediaIndex(
        collectionId: String,
        collectionMediaId: String,
        sortType: CollectionSortType
    ): Int = withContext(ioDispatcher) {
        val db = deferredDB.await()
        when (sortType) {
            // DateTaken uses the taken-at ordering. Every other sort type falls through to the
            // default query.
            CollectionSortType.DateTaken ->
                db.collectionMediaQueries
                    .getCollectionMediaIdsSortByTakenAt(collectionId)
                    .executeAsList()
                    .indexOfFirst { it == collectionMediaId }
            else ->
                db.collectionMediaQueries
                    .getCollectionMediaIds(collectionId)
                    .executeAsList()
                    .indexOfFirst { it == collectionMediaId }
        }
    }

    /**
     * Paging uses limit and offset, and each collection of the flow re-reads from the database.
     */
    override fun getCollectionMedia(
        collectionId: String,
        limit: Int,
        offset: Int
    ) = flow { emitCollectionMedia(deferredDB, this@CollectionRepositoryReal, collectionId, limit, offset) }

    override fun getCollectionsOwnedCount(userId: String) =
        flow { emitCollectionsOwnedCount(deferredDB, this@CollectionRepositoryReal, userId) }

    /**
     * Calls the service only; no local participant row is changed here.
     */
    override suspend fun updateParticipant(
        collectionId: String,
        participantId: String,
        role: String
    ) {
        collectionService.updateParticipant(collectionId, participantId, role)
    }

    /**
     * Callers are expected to already be on the IO dispatcher, since this method does not switch
     * contexts itself.
     */
    private suspend fun trySendComment(comment: Comment): Comment? {
        val remoteComment: Comment? = try {
            collectionService.createComment(comment.reference, comment.message).toComment()
        } catch (t: kotlin.Exception) {
            // On failure the local comment is returned unchanged
            null
        }
        // Whichever branch is taken, a non-null comment is returned: the local one after a
        // failure, or the server's one after success.
        if (remoteComment == null) {
            return comment
        } else {
            val db = deferredDB.await()
            // The placeholder row is deleted and the server copy inserted in one transaction, so
            // readers never see both or neither.
            db.transaction {
                db.commentQueries.deleteComment(comment.id)
                db.commentQueries.insertComment(remoteComment)
            }
        }
        return remoteComment
    }

    override suspend fun createOptimisticComment(
        reference: String,
        message: String,
        placeholderId: String,
        onOptimisticCommentInsert: (String) -> Unit
    ): Comment? = withContext(ioDispatcher) {
        val info = loginManager.requireLoginInfo()
        // The comment starts unsent under the caller's placeholder id, and its timestamp is
        // truncated to whole seconds before being formatted as an ISO-8601 instant string.
        val comment = Comment(
            id = placeholderId,
            user_id = info.userId,
            created_at = Instant.fromEpochSeconds(Clock.System.now().epochSeconds).toString(),
            reference = reference,
            message = message,
            publicprofile_id = null,
            isSent = false,
            isNew = false
        )
        deferredDB.await().commentQueries.insertComment(comment)
        // The callback runs after the local insert but before the network request, so the UI can
        // show the comment while it is still unsent.
        onOptimisticCommentInsert(placeholderId)

        return@withContext trySendComment(comment)
    }

    override suspend fun retryComment(placeholderId: String): Comment? = withContext(ioDispatcher) {
        // executeAsOne throws when no comment with this placeholder id is stored.
        val comment =
            deferredDB.await().commentQueries.getComment(placeholderId).executeAsOne()

        return@withContext trySendComment(comment)
    }

    /**
     * Deletes remotely first; if the service throws, the local comment is kept.
     */
    override suspend fun deleteComment(id: String, reference: String) {
        collectionService.deleteComment(id, reference)
        deleteCommentFromDB(id)
    }

    override suspend fun deleteCommentFromDB(id: String) = withContext(ioDispatcher) {
        deferredDB.await().commentQueries.deleteComment(id)
    }

    override fun getReferenceComments(
        reference: String
    ) = flow { emitReferenceComments(deferredDB, reference, this@CollectionRepositoryReal) }

    /**
     * The flow emits a single list, so collectLatest stores that list once, in one transaction.
     */
    suspend fun prefetchComments(reference: String) {
        // The request is retried up to 20 times, but only for exceptions that
        // isSocketTimeout accepts. Any other exception, or one after the last
        // retry, propagates to the caller.
        val retryCount = 20L
        // The request itself runs on the caller's context; only the database writes move to the IO
        // dispatcher.
        flow {
            emit(collectionService.getReferenceComments(reference, "", -1))
        }.retry(retryCount) { exception ->
            isSocketTimeout(exception)
        }.collectLatest { commentsList ->
            addMultipleComments(commentsList.map { comment ->
                comment.toComment()
            })
        }
    }

    override suspend fun addOrIgnoreComment(comment: Comment) = withContext(ioDispatcher) {
        deferredDB.await().commentQueries.insertComment(comment)
    }

    /**
     * The media returned by the service is what gets stored, not anything built locally.
     */
    override suspend fun shareMedia(collectionId: String, participants: List<String>) {
        val newMedia = collectionService.shareMedia(collectionId, participants).map {
            it.toCollectionMedia()
        }
        addMultipleCollectionMedia(newMedia)
    }

    private suspend fun addMultipleCollectionMedia(newMedia: List<CollectionMedia>) =
        withContext(ioDispatcher) {
            val db = deferredDB.await()
            db.transaction {
                newMedia.forEach { media ->
                    db.collectionMediaQueries.insertCollectionMedia(media)
                }
            }
        }

    override suspend fun deleteCollection(collectionId: String) = withContext(ioDispatcher) {
        // The id is broadcast before the rows are removed, so subscribers may still read the
        // collection's data while reacting.
        _deleteCollectionSharedFlow.emit(collectionId)
        val db = deferredDB.await()
        // The transaction body is supplied by DeleteCollectionTransaction for this collection id.
        db.transaction(body = DeleteCollectionTransaction(db, collectionId))
    }

    override suspend fun deleteMedia(media: CollectionMedia, loginInfoId: String) {
        // Only the first emission of the participant flow is used, and the caller is looked up in
        // it by id.
        val participant = getCollectionParticipants(media.collection_id).first()
            .find { it.id == loginInfoId }
        val body = MediaDeletion(IdContainer(media.id), IdContainer(media.collection_id))

        // A caller whose role is exactly "owner" may delete any media. Anyone else, including a
        // caller missing from the list, may delete only media they added. For example, a role of
        // "editor" with a different added_by throws, and nothing is deleted remotely or locally.
        if (participant?.role == "owner") {
            collectionService.deleteMediaByOwner(body, loginInfoId)
        } else {
            if (loginInfoId == media.added_by) {
                collectionService.deleteMediaByParticipant(body, loginInfoId)
            } else {
                throw Exception("User hasn't access to delete this media")
            }
        }

        // Runs only after the service call returned without throwing.
        deleteLocalMedia(body)
    }

    override suspend fun deleteLocalMedia(mediaDeletion: MediaDeletion) = withContext(ioDispatcher) {
        val db = deferredDB.await()
        // The reference is read before the delete because the row is gone afterwards. Comments on
        // that media are removed only when a reference was found.
        val reference = db.collectionMediaQueries.getCollectionMediaReference(mediaDeletion.collectionMedia.id)
            .executeAsOneOrNull()
        db.collectionMediaQueries.deleteCollectionMedia(
            collectionMedia_id = mediaDeletion.collectionMedia.id,
            collection_id = mediaDeletion.collection.id
        )
        if (reference != null) {
            db.commentQueries.deleteReferenceComments(reference)
        }
    }

    /**
     * Service-only; nothing is written locally.
     */
    override suspend fun share(collectionId: String, uids: List<String>) {
        collectionService.shareCollection(collectionId = collectionId, userIds = uids)
    }

    /**
     * The email is sent only to the service. The local row is removed after the remote call
     * returns without throwing.
     */
    override suspend fun removeParticipant(collectionId: String, userId: String, email: String) {
        collectionService.removeParticipant(collectionId, userId, email)
        val body = ParticipantDeletion(
            collectionParticipant = IdContainer(userId),
            collection = IdContainer(collectionId)
        )
        deleteCollectionParticipant(body)
    }

    override fun getFailedCollectionMedia(collectionId: String) =
        flow { emitFailedCollectionMedia(deferredDB, this@CollectionRepositoryReal, collectionId) }

    /**
     * Clears the new-media state for the whole collection in one query.
     */
    override suspend fun clearNewCollectionMedias(collectionId: String) =
        withContext(ioDispatcher) {
            deferredDB.await().collectionMediaQueries.clearNewCollectionMedias(collectionId)
        }

    override fun countCollectionMedia(collectionId: String) =
        flow { emitCollectionMediaCount(this@CollectionRepositoryReal, deferredDB, collectionId) }

    /**
     * Clears the flag only after isMediaNewMedia reports the media as new. Awaiting the already
     * completed deferred a second time returns the same database.
     */
    override suspend fun clearNewMedia(id: String) = withContext(ioDispatcher) {
        if (deferredDB.await().collectionMediaQueries.isMediaNewMedia(id).executeAsOne()) {
            deferredDB.await().collectionMediaQueries.clearNewMedia(id)
        }
    }

    override fun getCommentCount(reference: String) =
        flow { emitCommentCount(deferredDB, this@CollectionRepositoryReal, reference) }

    override fun doesMediaHaveNewComment(reference: String) =
        flow { emitMediaHasNewComment(this@CollectionRepositoryReal, deferredDB, reference) }

    override suspend fun clearNewMediaComments(reference: String) = withContext(ioDispatcher) {
        deferredDB.await().commentQueries.clearNewMediaComments(reference)
    }

    override suspend fun updateComment(comment: Comment) {
        withContext(ioDispatcher) {
            deferredDB.await().commentQueries.updateComment(comment.message, comment.id)
        }
    }

    /**
     * Returns null when the user has no participant row in that collection.
     */
    override suspend fun getCollectionParticipant(
        collectionId: String,
        userId: String
    ): CollectionParticipant? = withContext(ioDispatcher) {
        deferredDB.await().collectionParticipantQueries.selectCollectionParticipant(
            id = userId, collection_id = collectionId
        ).executeAsOneOrNull()
    }

    /**
     * Inserts every comment in a single transaction, so a failure on any insert rolls back the
     * batch.
     */
    private suspend fun addMultipleComments(comments: List<Comment>) =
        withContext(ioDispatcher) {
            val db = deferredDB.await()
            db.transaction {
                comments.forEach { comment ->
                    db.commentQueries.insertComment(comment)
                }
            }
        }
}
