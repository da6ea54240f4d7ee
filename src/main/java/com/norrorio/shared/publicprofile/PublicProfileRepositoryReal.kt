/*
 * Keeps a local SQLDelight cache of public user profiles and fills it from a remote profile
 * service. Reads check the cache first and fall back to the service, storing what it returns.
 * Server-owned fields (id, creation time, name, avatar) come from the service, while contact name,
 * phone number and contact avatar URI are written from the device contact list. Every query first
 * awaits the deferred database, so callers suspend until it is ready. Several methods switch to
 * the injected IO dispatcher, while the others run their queries on the caller's context.
 */
package com.norrorio.shared.publicprofile

import com.norrorio.shared.database.SharedDatabase
import com.norrorio.shared.login.LoginManager
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

class PublicProfileRepositoryReal(
    private val publicProfileService: PublicProfileService,
    private val db: Deferred<SharedDatabase>,
    private val ioDispatcher: CoroutineDispatcher,
    private val loginManager: LoginManager
) : PublicProfileRepository {

    /**
     * A cached row is returned with no network call. Otherwise the service result goes through
     * insertOrIgnoreProfile, so a row stored meanwhile by another caller is kept and returned
     * instead. The method returns null only when both the cache and the service have nothing.
     */
    override suspend fun getPublicProfile(id: String): PublicProfile? = withContext(ioDispatcher) {
        val cachedProfile = db.await().publicProfileQueries.getPublicProfile(id).executeAsOneOrNull()
        if (cachedProfile != null) {
            return@withContext cachedProfile
        }

        val fetchedProfile = publicProfileService.getPublicProfile(id)
        if (fetchedProfile != null) {
            return@withContext insertOrIgnoreProfile(fetchedProfile)
        }
        return@withContext null
    }

    override fun getPublicProfileFlow(id: String): Flow<PublicProfile?> =
        flow {
            val database = db.await()
            // A failed lookup yields a flow of null unless the coroutine was cancelled
            val profile =
                runCatching { getPublicProfile(id) }.getOrElse { currentCoroutineContext().ensureActive(); null }
            // The query is observed only when the profile exists, so later cache writes for this
            // id are re-emitted. Otherwise a single null is emitted and the flow completes.
            val flow = if (profile != null) {
                database.publicProfileQueries.getPublicProfile(id).asFlow().mapToOneOrNull(ioDispatcher)
            } else flowOf(null)
            emitAll(flow)
        }.flowOn(ioDispatcher)

    override suspend fun getPublicProfileByNumber(number: String): PublicProfile? = withContext(ioDispatcher) {
        return@withContext db.await().publicProfileQueries.getPublicProfileByNumber(number).executeAsOneOrNull()
    }

    override suspend fun insertOrIgnoreContacts(contactList: List<PublicProfile>) {
        val myId = loginManager.requireLoginInfo().userId
        val database = db.await()
        // removeAllPhoneNumbers and the per-contact updates share one transaction, so no reader
        // sees the state between them. Contacts whose id equals the signed-in user's id are
        // skipped.
        database.transaction {
            database.publicProfileQueries.removeAllPhoneNumbers()
            contactList.forEach {
                if (myId != it.id) {
                    database.publicProfileQueries.updateContactInfo(it.id, it.contact_name, it.phone_number, it.contact_avatar_uri)
                }
            }
        }
    }

    override suspend fun updateAllProfiles() {
        val profiles = db.await().publicProfileQueries
            .getAllPublicProfiles()
            .executeAsList()
            .map { it.id to it }
            .toMap()
        // All cached ids are refreshed with a single service call.
        val fetchedProfiles = publicProfileService.getPublicProfile(profiles.keys)

        val database = db.await()
        fetchedProfiles.forEach {
            // Here this is the cached row, or null if the id is not cached. Contact fields are
            // carried over from it. For example, cached id "a" with contact name "Mum" keeps "Mum"
            // while its name and avatar take the server values.
            profiles[it.id].apply {
                database.publicProfileQueries.insertOrReplacePublicProfile(
                    PublicProfile(it.id, it.createdAt, it.name, it.avatar, this?.contact_name, this?.phone_number, this?.contact_avatar_uri)
                )
            }
        }
    }

    override suspend fun updateRemotePublicProfile(request: UpdateProfileRequest) {
        withContext(ioDispatcher) {
            val fetchedProfile = publicProfileService.updatePublicProfile(request)
            updatePublicProfile(fetchedProfile)
        }
    }

    override suspend fun updateAvatar(avatar: ByteArray) {
        withContext(ioDispatcher) {
            val fetchedProfile = publicProfileService.updateAvatar(avatar)
            updatePublicProfile(fetchedProfile)
        }
    }

    override suspend fun updateProfileNumber(userId: String, phoneNumber: String?) {
        withContext(ioDispatcher) {
            // Only the phone number column of this user's row is written.
            db.await().publicProfileQueries.updatePhoneNumber(userId, phoneNumber)
        }
    }

    override suspend fun updatePublicProfile(resource: PublicProfileResource) {
        db.await().publicProfileQueries.updatePublicProfile(resource.id, resource.createdAt, resource.name, resource.avatar)
    }

    suspend fun insertOrIgnoreProfile(fetchedProfile: PublicProfileResource): PublicProfile {
        val profile = db.await().run {
            // Insert and read-back share one transaction. If the row already exists, the insert is
            // ignored and the existing row, including its contact fields, is returned.
            // executeAsOne throws if no row is found.
            publicProfileQueries.transactionWithResult {
                publicProfileQueries.insertOrIgnorePublicProfile(
                    PublicProfile(
                        fetchedProfile.id,
                        fetchedProfile.createdAt,
                        fetchedProfile.name,
                        fetchedProfile.avatar,
                        null, null, null
                    )
                )
                return@transactionWithResult publicProfileQueries.getPublicProfile(fetchedProfile.id).executeAsOne()
            }
        }
        return profile
    }

    override suspend fun insertOrReplaceProfile(resource: PublicProfileResource): PublicProfile {
        val profile = db.await().run {
            publicProfileQueries.transactionWithResult {
                // Replacing the row overwrites it with nulls for contact name, phone number and
                // contact avatar URI, unlike updateAllProfiles, which carries them over.
                publicProfileQueries.insertOrReplacePublicProfile(
                    PublicProfile(
                        resource.id,
                        resource.createdAt,
                        resource.name,
                        resource.avatar,
                        null, null, null
                    )
                )
                return@transactionWithResult publicProfileQueries.getPublicProfile(resource.id).executeAsOne()
            }
        }

        return profile
    }

    override suspend fun removePublicProfile(id: String) {
        db.await().publicProfileQueries.removePublicProfile(id)
    }
}
