/*
 * Runs the collection repository against a SharedStandIn that is created and logged in before each
 * test and stopped after it, so no test sees another test's data. The tests cover four cases. A
 * created collection is read back under its id. An optimistic comment is first shown under a
 * placeholder id, then either replaced by the sent comment or kept unsent for a retry. Sync
 * messages add, change and remove a participant. A failed media upload stops being listed once its
 * placeholder is added again.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.SharedStandIn
import com.norrorio.shared.sync.SyncResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CollectionRepositoryTest {
    private lateinit var standIn: SharedStandIn
    private val repository get() = standIn.shared.collectionRepository

    @Before
    fun setUp() {
        standIn = SharedStandIn()
        standIn.login()
    }

    @After
    fun tearDown() = standIn.stop()

    @Test
    fun createdCollectionIsStoredUnderItsId() = runBlocking {
        val created = repository.createCollection("Trip")
        assertEquals(created, repository.getCollection(created.id).first())
    }

    @Test
    fun optimisticCommentIsReplacedBySentOneOrKeptForRetry() = runBlocking {
        var shown: String? = null
        // The callback receives the placeholder id. The double bang fails the test if the call
        // returns null.
        val sent = repository.createOptimisticComment("ref-1", "hello", "placeholder-1") { shown = it }!!
        assertEquals("placeholder-1", shown)
        assertNotEquals("placeholder-1", sent.id)
        assertTrue(sent.isSent)
        // Only the sent id is listed for the reference, so the placeholder row is not left beside
        // it.
        assertEquals(listOf(sent.id), repository.getReferenceComments("ref-1").first().map { it.id })

        // Nothing listens on port 1 of the loopback address, so this send fails. The comment comes
        // back under its placeholder id and is not marked as sent.
        System.setProperty("norrorio.server", "http://127.0.0.1:1")
        val kept = repository.createOptimisticComment("ref-2", "again", "placeholder-2") {}!!
        assertEquals("placeholder-2", kept.id)
        assertFalse(kept.isSent)
        System.setProperty("norrorio.server", standIn.server.url)
        val retried = repository.retryComment("placeholder-2")!!
        assertTrue(retried.isSent)
        assertEquals(listOf(retried.id), repository.getReferenceComments("ref-2").first().map { it.id })
    }

    @Test
    fun participantSyncMessagesAddUpdateAndRemove() = runBlocking {
        val collection = repository.createCollection("Trip")
        val sync = standIn.shared.syncManager
        // All three messages carry n = 1 and follow the {n, t, a, o} shape that
        // BackendStandIn.publish produces.
        fun message(action: String, o: String) = """{"n":1,"t":"collection_participants","a":"$action","o":$o}"""
        val participant = """{"collection_id":"${collection.id}","id":"u2","role":"%s"}"""

        // Created and updated messages carry the whole participant row, with the role filled into
        // the template's %s.
        assertEquals(SyncResult.Ok, sync.handle(message("created", participant.format("participant"))))
        assertEquals("participant", repository.getCollectionParticipant(collection.id, "u2")?.role)
        sync.handle(message("updated", participant.format("owner")))
        assertEquals("owner", repository.getCollectionParticipant(collection.id, "u2")?.role)
        // A delete message names only the ids, each under its table name, the same shape as the
        // deleted messages of BackendStandIn.
        sync.handle(message("deleted", """{"collection_participants":{"id":"u2"},"collections":{"id":"${collection.id}"}}"""))
        assertNull(repository.getCollectionParticipant(collection.id, "u2"))
        // Text that is not JSON yields a Fail result rather than an exception.
        assertTrue(sync.handle("not a message") is SyncResult.Fail)
    }

    @Test
    fun failedUploadIsListedUntilPlaceholderIsAddedAgain() = runBlocking {
        // A local placeholder row with upload status UPLOADING. The status field holds the enum
        // ordinal as a Long, so the stored numbers follow the declaration order of
        // CollectionMediaUploadStatus.
        val media = CollectionMedia(
            "m1", "2024-01-02T00:00:00Z", "u1", "c1", "image/jpeg", "ref-m1", "https://files.example/m1",
            null, "md5", "m1", "ref-m1", 640, 480, 1000, "https://files.example/t1", "u1", null, null,
            CollectionMediaUploadStatus.UPLOADING.ordinal.toLong(), false, true
        )
        repository.addOrUpdatePlaceHolderMedia(media)
        repository.updateCollectionMediaUploadStatus("m1", CollectionMediaUploadStatus.FAILED.ordinal.toLong(), "c1")
        val failed = media.copy(uploadStatus = CollectionMediaUploadStatus.FAILED.ordinal.toLong())
        // The listed row differs from the inserted one only in its status.
        assertEquals(listOf(failed), repository.getFailedCollectionMedia("c1").first())

        // Adding the UPLOADING placeholder again overwrites the failed row. The failed list is
        // then empty and the media list holds the original row.
        repository.addOrUpdatePlaceHolderMedia(media)
        assertEquals(emptyList<CollectionMedia>(), repository.getFailedCollectionMedia("c1").first())
        assertEquals(listOf(media), repository.getCollectionMedia("c1").first())
    }
}
