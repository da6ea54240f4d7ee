package com.norrorio.shared.publicprofile;

import kotlin.coroutines.Continuation;

public interface PublicProfileService {

    /**
     * Fetches one profile from the network
     * @param remoteId of profile to fetch
     */
    Object getPublicProfile(String remoteId, Continuation continuation);

    /**
     * Overload for many ids. A String is not Iterable, so a single id always resolves to the other
     * overload.
     */
    Object getPublicProfile(Iterable remoteIds, Continuation continuation);

    /**
     * Posts the profile
     * @param profile to post to the server
     */
    Object updatePublicProfile(UpdateProfileRequest profile, Continuation continuation);

    /**
     * Posts the avatar
     * @param avatar image bytes
     */
    Object updateAvatar(byte[] avatar, Continuation continuation);
}
