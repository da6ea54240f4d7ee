/*
 * Adds one media store id to upload_block_list inside a non-exclusive transaction and returns an
 * empty change list.
 */
package com.norrorio.android.db.operations

import android.database.sqlite.SQLiteConstraintException
import com.norrorio.android.db.Change
import com.norrorio.android.db.DB

data class BlockListInvalidMedia(
  val mediaStoreId: Long
) : Operation() {

  override fun execute(db: DB): List<Change> {
    val changes = emptyList<Change>().toMutableList()
    db.beginTransactionNonExclusive()
    try {
      insertMediaToBlockList(db)
      db.setTransactionSuccessful()
    } finally {
      db.endTransaction()
    }

    return changes
  }

  /**
   * A constraint violation is caught and turned into false, so execute still commits; execute
   * ignores the Boolean.
   */
  private fun insertMediaToBlockList(db: DB): Boolean {
    try {
      db.insert("INSERT INTO upload_block_list VALUES(?)", mediaStoreId)
      return true
    } catch (e: SQLiteConstraintException) {
      return false
    }
  }
}
