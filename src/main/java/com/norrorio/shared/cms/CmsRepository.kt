/*
 * Loads onboarding content for a publication state and language, given a cache directory.
 */
package com.norrorio.shared.cms

interface CmsRepository {
    suspend fun getOnboarding(publicationState: PublicationState, language: String, cacheDirectoryPath: String): RemoteOnboarding
}
