/*
 * Backs Robolectric content URIs with a real SQLite table, so provider code under test can query
 * them through a ContentResolver. register attaches a new instance under an authority and runs the
 * table's CREATE statement. Tests then fill rows directly through db.
 */
package com.norrorio.android.providers

import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric

/** A content provider over one in-memory table `t`; a trailing numeric path segment selects that `_id`. */
class SqlTableProvider : android.content.ContentProvider() {
    /**
     * SQLiteDatabase.create(null) opens an in-memory database that lives only as long as this
     * instance.
     */
    val db: SQLiteDatabase = SQLiteDatabase.create(null)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val id = uri.lastPathSegment?.toLongOrNull()
        // The caller's selection is wrapped in parentheses before the id clause is ANDed on. For
        // example, a URI ending in /7 with selection "a=1 OR b=2" gives "(a=1 OR b=2) AND _id =
        // 7". A non-numeric last segment adds no id clause. With no selection and no id, where is
        // null and every row is returned.
        val where = listOfNotNull(selection?.let { "($it)" }, id?.let { "_id = $it" }).joinToString(" AND ").ifEmpty { null }
        return db.query("t", projection, where, args, null, null, sortOrder)
    }

    override fun getType(uri: Uri): String? = null
    /**
     * An insert returns the given URI with the new row id appended; delete and update change
     * nothing and report 0.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("t", null, values))
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * create runs onCreate and registers the provider for the authority; the table is then
         * created on the same db that tests fill through the returned instance.
         */
        fun register(authority: String, createTable: String): SqlTableProvider =
            Robolectric.buildContentProvider(SqlTableProvider::class.java)
                .create(ProviderInfo().apply { this.authority = authority }).get()
                .also { it.db.execSQL(createTable) }
    }
}
