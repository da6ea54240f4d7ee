/*
 * Contract for database operations returning a result and list of changes.
 */
package com.norrorio.android.db

interface Query<T> {
    fun execute(db: DB): Result<T>

    data class Result<T>(
        val changes: List<Change>,
        val result: T,
    )
}
