package com.norrorio.android.db

import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.os.Bundle

/**
 * Returns a `Cursor` over the result set of the query against the given [uri].
 *
 * On `Android R+` devices it will return query to ContentResolver along with bundled arguments.
 * Bundled arguments options:
 * ANDROID_QUERY_ARG_SQL_SELECTION
 * ANDROID_QUERY_ARG_SQL_SELECTION_ARGS
 * ANDROID_QUERY_ARG_SQL_SORT_ORDER
 * ANDROID_QUERY_ARG_SQL_LIMIT
 *
 * On pre-`Android R` devices the LIMIT clause is appended to the sort order.
 * [uri] The URI of the content to query.
 * [projection] A list of which columns to return. Passing null will return all columns, which is
 * inefficient.
 * [selection] A filter declaring which rows to return, formatted as an SQL WHERE clause
 * (excluding the WHERE itself). Passing null will return all rows for the given table.
 * [selectionArgs] You may include ?s in selection, which will be replaced by the values
 * from selectionArgs, in order that they appear in the selection. The values will be bound
 * as Strings.
 * [sortOrder] How to order the rows, formatted as an SQL ORDER BY clause (excluding the
 * ORDER BY itself). Passing null will use the default sort order, which may be unordered.
 * [limit] Limits the number of rows returned by the query, formatted as LIMIT clause.
 * Passing null denotes no LIMIT clause.
 * @return the rows, or null if the query returned no cursor.
 */
fun ContentResolver.queryCompat(
    uri: Uri,
    projection: Array<String>?,
    selection: String?,
    selectionArgs: Array<String>?,
    sortOrder: String?,
    limit: String?
): android.database.Cursor? {
    // QUERY_ARG_SQL_LIMIT exists only from API 30, so only R and later pass the arguments as a
    // bundle.
    val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bundleArgs = Bundle().apply {
            // Null arguments are left out of the bundle rather than stored as null entries.
            selection?.also { putString(ContentResolver.QUERY_ARG_SQL_SELECTION, it) }
            selectionArgs?.also { putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, it) }
            sortOrder?.also { putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, it) }
            limit?.also { putString(ContentResolver.QUERY_ARG_SQL_LIMIT, it) }
        }
        query(uri, projection, bundleArgs, null)
    } else {
        val so = when {
            // For example, sortOrder "date DESC" with limit "10" gives "date DESC LIMIT 10".
            sortOrder != null && limit != null -> "$sortOrder LIMIT $limit"
            sortOrder != null -> sortOrder
            // With no sort order, limit "10" alone gives "LIMIT 10".
            limit != null -> "LIMIT $limit"
            else -> null
        }
        // Before R, the limit reaches the provider only inside the sort order string.
        query(uri, projection, selection, selectionArgs, so)
    }

    return cursor
}
