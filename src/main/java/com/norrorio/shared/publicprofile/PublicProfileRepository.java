package com.norrorio.shared.publicprofile;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Methods taking a Continuation are suspend functions seen from Java. getPublicProfileFlow is not,
 * and returns its Flow at once.
 */
public interface PublicProfileRepository {

    /**
     * Updates a profile in the DB
     * @param profile contains new values to store in the DB
     */
    Object updatePublicProfile(PublicProfileResource profile, Continuation continuation);

    /**
     * Inserts profiles into the DB, ignoring ones that already exist
     * @param profiles to insert in the DB
     */
    Object insertOrIgnoreContacts(List profiles, Continuation continuation);

    /**
     * Returns a public profile from the database
     *
     * @param remoteId to fetch from the DB
     */
    Object getPublicProfile(String remoteId, Continuation continuation);

    /**
     * Returns a flow of a public profile from the database
     *
     * @param remoteId to fetch from the DB
     */
    Flow getPublicProfileFlow(String remoteId);

    /**
     * Updates the phone number of the `remoteId`-specified entry
     *
     * @param remoteId to identify the target entry in the DB
     * @param phoneNumber to store in the DB
     */
    Object updateProfileNumber(String remoteId, String phoneNumber, Continuation continuation);

    /**
     * Returns a public profile by phone number
     *
     * @param phoneNumber to look up in the DB
     */
    Object getPublicProfileByNumber(String phoneNumber, Continuation continuation);

    /**
     * Updates all profiles
     */
    Object updateAllProfiles(Continuation continuation);

    Object insertOrReplaceProfile(PublicProfileResource profile, Continuation continuation);

    Object removePublicProfile(String remoteId, Continuation continuation);

    /**
     * Takes the same raw image bytes that PublicProfileService.updateAvatar posts.
     */
    Object updateAvatar(byte[] avatar, Continuation continuation);

    /**
     * Takes the same UpdateProfileRequest type that PublicProfileService.updatePublicProfile
     * posts.
     */
    Object updateRemotePublicProfile(UpdateProfileRequest profile, Continuation continuation);
}
