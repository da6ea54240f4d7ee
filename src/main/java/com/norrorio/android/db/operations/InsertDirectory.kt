/*
 * Stores a remote directory row, replacing any row it conflicts with on a unique key, and reports
 * no timeline changes.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.shared.network.model.Directory

data class InsertDirectory(val directory:Directory):Operation() {
    override fun execute(db:DB):List<Change> {
        db.insert("INSERT OR REPLACE INTO remote_directories VALUES(?,?,?,?,?,?)", directory.directoryId, directory.name, directory.parentId, directory.modified, directory.trashed, directory.rootDir)
        return listOf()
    }
}
