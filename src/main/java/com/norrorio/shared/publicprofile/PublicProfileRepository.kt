package com.norrorio.shared.publicprofile

import kotlinx.coroutines.flow.Flow

interface PublicProfileRepository {

    /**
     * Updates a profile in the DB
     * @param profile contains new values to store in the DB
     */
    suspend fun updatePublicProfile(profile: PublicProfileResource)

    /**
     * Inserts profiles into the DB, ignoring ones that already exist
     * @param profiles to insert in the DB
     */
    suspend fun insertOrIgnoreContacts(profiles: List<PublicProfile>)

    /**
     * Returns a public profile from the database
     *
     * @param remoteId to fetch from the DB
     */
    suspend fun getPublicProfile(remoteId: String): PublicProfile?

    /**
     * Returns a flow of a public profile from the database
     *
     * @param remoteId to fetch from the DB
     */
    fun getPublicProfileFlow(remoteId: String): Flow<PublicProfile?>

    /**
     * Updates the phone number of the `remoteId`-specified entry
     *
     * @param remoteId to identify the target entry in the DB
     * @param phoneNumber to store in the DB
     */
    suspend fun updateProfileNumber(remoteId: String, phoneNumber: String?)

    /**
     * Returns a public profile by phone number
     *
     * @param phoneNumber to look up in the DB
     */
    suspend fun getPublicProfileByNumber(phoneNumber: String): PublicProfile?

    /**
     * Updates all profiles
     */
    suspend fun updateAllProfiles()

    suspend fun insertOrReplaceProfile(profile: PublicProfileResource): PublicProfile

    suspend fun removePublicProfile(remoteId: String)

    /**
     * Takes the same raw image bytes that PublicProfileService.updateAvatar posts.
     */
    suspend fun updateAvatar(avatar: ByteArray)

    /**
     * Takes the same UpdateProfileRequest type that PublicProfileService.updatePublicProfile
     * posts.
     */
    suspend fun updateRemotePublicProfile(profile: UpdateProfileRequest)
}
