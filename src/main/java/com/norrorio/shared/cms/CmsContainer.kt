/*
 * Exposes the CMS repository to callers that need only CMS content.
 */
package com.norrorio.shared.cms

interface CmsContainer {
    val cmsRepository: CmsRepository
}
