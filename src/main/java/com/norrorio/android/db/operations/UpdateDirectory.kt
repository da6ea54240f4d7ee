/*
 * Overwrites the name, parent, modified time, trashed flag and root flag of one remote_directories
 * row, matched by directory id, in a transaction that commits unless the update throws. It reports
 * no changes, and an unknown id updates nothing.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.shared.network.model.Directory

data class UpdateDirectory(val directory: Directory) : Operation() {
    override fun execute(db: DB): List<Change> {
        db.beginTransactionNonExclusive()
        try {
            db.update(
                "UPDATE remote_directories SET name=?,parent_id=?,modified=?,trashed=?,root_dir=? WHERE directory_id=?",
                directory.name, directory.parentId, directory.modified, directory.trashed, directory.rootDir, directory.directoryId
            )
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return emptyList()
    }
}
