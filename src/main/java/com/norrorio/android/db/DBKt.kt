/*
 * Extension helpers on DB that turn an affected-row count into a row id, a boolean or an
 * exception. tx runs a block inside a non-exclusive transaction. JvmName fixes the Java class name
 * to DBKt.
 */
@file:JvmName("DBKt")

package com.norrorio.android.db

/** Returns the row ID of the new row */
fun DB.insertAndReturnRowId(query: String, vararg args: Any?): Long {
   // A count of 0 gives -1. Otherwise last_insert_rowid is read on the same connection; for
   // example, a count of 1 returns the new row's id.
   return if (insert(query, *args) == 0L) -1 else queryLong("select last_insert_rowid()")
}

fun DB.insertOrThrow(query: String, vararg args: Any?) {
  // Only a negative count throws, so an insert that reports 0 rows passes silently.
  if (insert(query, *args) < 0L) {
    throw IllegalStateException("did not insert a row")
  }
}

fun DB.updateExpected(expected: Int, query: String, vararg args: Any?): Boolean {
  // expected is widened to Long for the comparison; with expected 1 and 2 rows updated, this
  // returns false.
  return update(query, *args) == expected.toLong()
}

fun DB.updateExpectedOrThrow(expected: Int, query: String, vararg args: Any?) {
  val amount = update(query, *args)
  if (expected.toLong() != amount) {
    throw IllegalStateException("updated $amount items, expected $expected")
  }
}

fun DB.deleteExpected(expected: Int, query: String, vararg args: Any?): Boolean {
  return delete(query, *args) == expected.toLong()
}

fun DB.deleteExpectedOrThrow(expected: Int, query: String, vararg args: Any?) {
  val amount = delete(query, *args)
  if (expected.toLong() != amount) {
    throw IllegalStateException("deleted $amount items, expected $expected")
  }
}

/** Helper for non exclusive transactions */
inline fun <T> DB.tx(block: () -> T): T {
  // If block throws, setTransactionSuccessful is skipped, so endTransaction in the finally rolls
  // the work back. Because tx is inline, block may call suspend functions when the caller is a
  // suspend function.
  beginTransactionNonExclusive()
  try {
    return block().also { setTransactionSuccessful() }
  } finally {
    endTransaction()
  }
}
