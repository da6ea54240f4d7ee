/*
 * Checks the collection queries and paging sources of the shared database, using an Android driver
 * built from the Robolectric application context. One test inserts three collections and shares
 * two of them with user u2. It then loads a single refresh page from each paging source the
 * database factories build and compares the order and filtering of the titles. The same rows then
 * serve a count query and a title filter. Every source is read through page and titles, so any
 * result other than a Page fails the test at the cast.
 */
package com.norrorio.shared.collection

import android.content.Context
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import com.norrorio.shared.database.AndroidDatabaseDriverFactory
import com.norrorio.shared.database.SharedDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CollectionPagingTest {
    private val db = SharedDatabase(AndroidDatabaseDriverFactory(ApplicationProvider.getApplicationContext<Context>()).createDriver())

    /**
     * Every field except id, title, last activity time and participant count is fixed, so the
     * three rows differ only in these four values.
     */
    private fun collection(id: String, title: String, lastActivity: String, participants: Long) = Collection(
        id, "2024-01-01T00:00:00Z", "u1", null, lastActivity, null, 0, participants, true, "private", title, 0, true
    )

    private fun page(source: OffsetQueryPagingSource, size: Int = 10) = runBlocking {
        // A refresh with a null key asks for the first page of up to size rows, without
        // placeholders. An Error or Invalid result makes the cast throw and fails the test.
        source.load(PagingSource.LoadParams.Refresh(null, size, false)) as PagingSource.LoadResult.Page
    }

    private fun titles(source: OffsetQueryPagingSource) = page(source).data.map { (it as Collection).title }

    @Test
    fun collectionsAreSortedFilteredAndShared() {
        db.collectionQueries.insertCollection(collection("a", "beach", "2024-03-01T00:00:00Z", 1))
        db.collectionQueries.insertCollection(collection("b", "Alps", "2024-05-01T00:00:00Z", 3))
        db.collectionQueries.insertCollection(collection("c", "city", "2024-04-01T00:00:00Z", 1))
        db.collectionParticipantQueries.insertCollectionParticipant(CollectionParticipant("u2", "b", "participant"))
        db.collectionParticipantQueries.insertCollectionParticipant(CollectionParticipant("u2", "c", "participant"))

        // Row b has the latest activity, then c, then a, so the titles come newest first: Alps,
        // city, beach.
        assertEquals(listOf("Alps", "city", "beach"),
            titles(db.collectionPagingSourceFactory(CollectionSortType.LastActivity, false, Dispatchers.IO)))
        // In character order "Alps" sorts before "beach" and "city", because upper-case A comes
        // before both lower-case letters.
        assertEquals(listOf("Alps", "beach", "city"),
            titles(db.collectionPagingSourceFactory(CollectionSortType.Alphabetically, false, Dispatchers.IO)))
        // With the flag set, b drops out: it is the only row with a participant count of 3. Rows a
        // and c, each with a count of 1, stay in last-activity order.
        assertEquals(listOf("city", "beach"),
            titles(db.collectionPagingSourceFactory(CollectionSortType.LastActivity, true, Dispatchers.IO)))
        // The private-only count leaves out what its pages do: a page holding the last of them is the end.
        assertEquals(null, page(db.collectionPagingSourceFactory(CollectionSortType.LastActivity, true, Dispatchers.IO), 2).nextKey)
        // Only b and c have u2 as a participant. Comparing as sets leaves their order unchecked.
        assertEquals(setOf("Alps", "city"),
            titles(db.commonCollectionPagingSourceFactory(Dispatchers.IO, "u2")).toSet())

        db.collectionMediaQueries.deleteAllCollectionMedia()
        // Deleting all collection media does not remove collections, so the count stays at three.
        assertEquals(3L, db.collectionQueries.countCollections().executeAsOne())

        // The upper-case pattern still matches the title Alps and matches neither of the other two
        // titles.
        val match = TitleFilterMatch("ALP")
        runBlocking {
            assertEquals(listOf("Alps"), listOf("a", "b", "c").map { db.collectionQueries.getCollection(it).executeAsOne() }
                .filter { match(it) }.map { it.title })
        }
    }
}
