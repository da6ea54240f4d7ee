package com.norrorio.shared.collection

import kotlin.coroutines.cancellation.CancellationException

/**
 * Ensures that a collection exists in the local database.
 * If the collection is missing, fetches it from the backend and saves it.
 *
 * This function performs the following steps:
 * - Checks if the collection exists in the local database.
 * - If not, retrieves the collection from the backend.
 * - Inserts the collection into the database.
 * - Fetches the related collection details.
 *
 * @param collectionId Unique identifier for the collection.
 * @return `true` if the collection exists or was successfully fetched; otherwise, `false`.
 */
internal suspend fun CollectionRepositoryReal.fetchCollectionIfMissing(collectionId: String): Boolean {
    // Check if the collection already exists
    if (doesCollectionExists(collectionId)) return true

    // Fetch the collection from the backend if it's missing
    val fetchedCollection: Collection? = try {
        // A null response or a null conversion both mean nothing was found.
        collectionService.getCollection(collectionId)
            ?.toCollection()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception is turned into a false result instead of reaching the caller.
        null
    }

    // The collection is stored before its details are fetched. The result is true only when a
    // collection came back.
    return fetchedCollection?.also {
        addOrIgnoreCollection(it)
        fetchCollectionDetails(it)
    } != null
}
