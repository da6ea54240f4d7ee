/*
 * Builds the onboarding URL and fetches CMS responses as text over the network container's basic
 * HTTP client.
 */
package com.norrorio.shared.cms

import com.norrorio.shared.network.NetworkContainer
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

class CmsClient(networkContainer: NetworkContainer) {
    private val client = networkContainer.basicClient

    fun onboardingUrl(publicationState: PublicationState, language: String) =
        "https://api1.photos.example/cms/onboardings?locale=$language&publicationState=${publicationState.value}&populate=deep"

    /**
     * The raw JSON of the given URL; throws on a failed response.
     */
    suspend fun get(url: String): String {
        val response = client.get(url)
        // Any status outside 2xx throws IllegalStateException. CmsRepositoryReal catches this and
        // falls back to its cached copy.
        if (!response.status.isSuccess()) throw IllegalStateException("CMS request failed: ${response.status}")
        return response.bodyAsText()
    }
}
