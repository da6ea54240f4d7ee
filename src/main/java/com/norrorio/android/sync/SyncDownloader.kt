/*
 * Downloads a full sync into a temporary database, merges it into the main one, and reports
 * progress as a flow of fractions. download clears collection data and ensures config first, then
 * collects the timeline, media, directory and collection flows one after another, scaling each
 * sub-flow's progress into an equal share of the total. Timeline, media, directory and contact
 * downloads all page through SyncService by end marker, and each request goes through withRetry.
 * The temp database is marked successful only after every sub-flow finishes, it is closed either
 * way, and mergeSyncDB runs only if nothing threw. syncContacts separately matches the device's
 * normalized phone numbers against server profiles and stores them as contacts.
 */
package com.norrorio.android.sync

import com.norrorio.android.NotLoggedInException
import com.norrorio.android.api.MarkerResponse
import com.norrorio.android.config.ConfigProvider
import com.norrorio.android.db.Database
import com.norrorio.android.db.TempDatabase
import com.norrorio.android.providers.ContactProvider
import com.norrorio.android.util.LinearDelayAlgorithm
import com.norrorio.android.util.formatE164Number
import com.norrorio.android.util.retryWithDelay
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import com.norrorio.shared.publicprofile.PublicProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class SyncDownloader(
    private val database: Database,
    private val syncService: SyncService,
    private val shared: SharedContainer,
    private val sharedContainer: SharedContainer,
    private val contactProvider: ContactProvider,
    private val configProvider: ConfigProvider
) {

    /**
     * The returned flow is cold, so deleting collection data, creating the temp database and
     * merging all happen only when a caller collects it.
     */
    fun download(webSocketOffset: Long): Flow<Double> {
        return flow {
            sharedContainer.collectionRepository.deleteAllCollectionData()
            configProvider.ensureInitialized()
            val tempDB = database.createTempDB()
            try {
                val flow = listOfNotNull(
                    downloadTimeline(tempDB),
                    downloadMedia(tempDB),
                    downloadDirectories(tempDB),
                    downloadCollections()
                )
                flow.forEachIndexed { index, flow2 ->
                    val chunkSize = 1.0 / flow.size
                    flow2.map { chunkSize * index + (chunkSize * it) }.collect {
                        emit(it)
                    }
                }
                // This is reached only when all sub-flows completed without an exception. The
                // finally block still closes the temp database when one fails.
                tempDB.setSuccessful()
            } finally {
                tempDB.close()
            }
            // The merge runs after the temp database is closed and is skipped whenever the try
            // block threw.
            database.mergeSyncDB(webSocketOffset)
        }
    }

    companion object {
        private const val DOWNLOAD_LIMIT = 1000
    }

    /**
     * The repository's values are converted to Double so this flow fits the list with the other
     * progress flows.
     */
    private suspend fun downloadCollections(): Flow<Double> {
        return sharedContainer.collectionRepository.prefetchCollections()
            .map { it.toDouble() }
    }

    /**
     * The returned profile is not used here, so this call matters only for what the repository
     * does while fetching it.
     */
    suspend fun downloadProfile() {
        shared.publicProfileRepository.getPublicProfile(shared.loginManager.requireLoginInfo().userId)
    }

    private fun downloadTimeline(db: TempDatabase): Flow<Double> {
        return flow {
            var response: MarkerResponse<RemoteTimelineEntry>? = null
            var current = 0
            var total = -1
            // Pages until the server returns no end marker (or the literal "null")
            while (response == null || (response.endMarker != null && response.endMarker != "null")) {
                val endMarker = response?.endMarker
                response = withRetry(syncService) { it.getTimeline(endMarker, DOWNLOAD_LIMIT) }
                // Only the first page's total is kept, and totals on later pages are ignored.
                // Progress is therefore measured against the count reported at the start.
                if (total < 0) {
                    total = response.total
                }
                for ((i, entry) in response.items.withIndex()) {
                    db.insertRemoteTimelineEntry(entry)
                    // Progress counts items across pages. For example, with a total of 2500, the
                    // first item of the second page gives (1000 + 0 + 1) / 2500 = 0.4004.
                    emit((current + i + 1) / total.toDouble())
                }
                // This moves the running offset forward so that the next page's fractions continue
                // from where this page stopped.
                current += response.items.size
            }
        }
    }

    /**
     * This follows the same end-marker paging and per-item progress as downloadTimeline, but
     * stores media rows.
     */
    private fun downloadMedia(db: TempDatabase): Flow<Double> {
        return flow {
            var response: MarkerResponse<RemoteMedia>? = null
            var current = 0
            var total = -1
            while (response == null || (response.endMarker != null && response.endMarker != "null")) {
                val endMarker = response?.endMarker
                response = withRetry(syncService) { it.getMedia(endMarker, DOWNLOAD_LIMIT) }
                if (total < 0) {
                    total = response.total
                }
                for ((i, item) in response.items.withIndex()) {
                    db.insertRemoteMedia(item)
                    emit((current + i + 1) / total.toDouble())
                }
                current += response.items.size
            }
        }
    }

    /**
     * This follows the same paging and progress pattern, but stores directories.
     */
    private fun downloadDirectories(db: TempDatabase): Flow<Double> {
        return flow {
            var response: MarkerResponse<Directory>? = null
            var current = 0
            var total = -1
            while (response == null || (response.endMarker != null && response.endMarker != "null")) {
                val endMarker = response?.endMarker
                response = withRetry(syncService) { it.getDirectories(endMarker, DOWNLOAD_LIMIT) }
                if (total < 0) {
                    total = response.total
                }
                for ((i, item) in response.items.withIndex()) {
                    db.insertDirectory(item)
                    emit((current + i + 1) / total.toDouble())
                }
                current += response.items.size
            }
        }
    }

    fun syncContacts(): Flow<Double> {
        return flow {
            // If the logged-in user has no phone number, the flow completes without emitting
            // anything.
            val userPhone = sharedContainer.loginManager.requireLoginInfo().phoneNumber ?: return@flow
            // This builds a map from each formatted number to its contact. Numbers that fail to
            // format are logged and skipped, and null results are dropped. When two contacts share
            // a number, toMap keeps the later one.
            val contacts = contactProvider.getContactsWithPhoneNumber().flatMap { contact ->
                mutableListOf<String>().apply {
                    contact.phoneNumbers.forEach { phoneNumber ->
                        try {
                            formatE164Number(phoneNumber.number, userPhone)?.let {
                                add(it)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }.map { it to contact }
            }.toMap()
            var response: MarkerResponse<SyncServiceReal.PhoneProfile>? = null
            var current = 0
            var total = -1
            while (response == null || (response.endMarker != null && response.endMarker != "null")) {
                val endMarker = response?.endMarker
                // The full set of local numbers is sent with every page request, not only with the
                // first.
                response = withRetry(syncService) { it.updateContacts(endMarker, DOWNLOAD_LIMIT, contacts.keys) }
                if (total < 0) {
                    total = response.total
                }
                // Each server entry is looked up by its number as a string. If no local contact
                // matches, the name and avatar stay null, and created_at, name and avatar_url are
                // always left null here.
                sharedContainer.publicProfileRepository.insertOrIgnoreContacts(response.items.map { item ->
                    contacts[item.phone_number.toString()].let {
                        // id, created_at, name, avatar_url, contact_name, phone_number,
                        // contact_avatar_uri
                        PublicProfile(
                            item.public_profile_id,
                            null,
                            null,
                            null,
                            it?.name,
                            item.phone_number.toString(),
                            it?.avatarUri
                        )
                    }
                })
                current += response.items.size
                // Progress is emitted once per page, not per item. For example, 1000 of a total of
                // 2500 gives 0.4.
                emit(current / total.toDouble())
            }
        }
    }

    private suspend inline fun <T> withRetry(
        syncService: SyncService,
        crossinline block: suspend (SyncService) -> T
    ): T {
        // The block is tried at most 5 times (4 retries) with linearly growing delays. A
        // NotLoggedInException is never retried.
        return retryWithDelay(
            delayAlgorithm = LinearDelayAlgorithm(),
            maxRetries = 4,
            block = { block(syncService) },
            predicate = { it !is NotLoggedInException }
        )
    }
}
