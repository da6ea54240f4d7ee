package com.norrorio.shared.publicprofile

interface PublicProfileService {

    /**
     * Fetches one profile from the network
     * @param remoteId of profile to fetch
     */
    suspend fun getPublicProfile(remoteId: String): PublicProfileResource?

    /**
     * Overload for many ids. A String is not Iterable, so a single id always resolves to the other
     * overload.
     */
    suspend fun getPublicProfile(remoteIds: Iterable<String>): List<PublicProfileResource>

    /**
     * Posts the profile
     * @param profile to post to the server
     */
    suspend fun updatePublicProfile(profile: UpdateProfileRequest): PublicProfileResource

    /**
     * Posts the avatar
     * @param avatar image bytes
     */
    suspend fun updateAvatar(avatar: ByteArray): PublicProfileResource
}
