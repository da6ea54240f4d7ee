package com.norrorio.shared.cms

import kotlinx.serialization.json.Json

/**
 * Fetches CMS content and caches each answer by URL; when the fetch fails, the cached answer is
 * used (and with none cached, the failure is thrown).
 */
class CmsRepositoryReal(private val client: CmsClient) : CmsRepository {
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun getOnboarding(
        publicationState: PublicationState,
        language: String,
        cacheDirectoryPath: String
    ): RemoteOnboarding {
        val url = client.onboardingUrl(publicationState, language)
        val text = try {
            client.get(url).also { writeCache(it, cacheDirectoryPath, url) }
        } catch (e: Exception) {
            try {
                readCache(cacheDirectoryPath, url)
            } catch (_: Exception) {
                throw e
            }
        }
        return json.decodeFromString(RemoteOnboarding.serializer(), text)
    }
}
