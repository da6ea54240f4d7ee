/*
 * Creates the CMS repository once, at construction, from the given client.
 */
package com.norrorio.shared.cms

import com.norrorio.shared.database.DatabaseContainer

class CmsContainerReal(client: CmsClient, databaseContainer: DatabaseContainer) : CmsContainer {
    override val cmsRepository: CmsRepository = CmsRepositoryReal(client)
}
