/*
 * Resolves a slash-separated path to remote directory ids. It starts at the root directory and
 * matches each segment by name under its parent. Duplicate names branch, so several ids may come
 * back. Without a root row the result is empty.
 */
package com.norrorio.android.db.queries

import com.norrorio.android.db.Manager

fun Manager.queryDirectoryIds(path: String): List<String> = begin().let {
  try {
    query("SELECT directory_id FROM remote_directories WHERE parent_id IS NULL AND root_dir = 1").use {
        if (it.moveToNext()) it.getString(0) else null
      }
      ?.let { queryDirectoryIdsRecursive(this, it, 0, path.trim('/').split('/')) }
      ?: listOf()
  } finally {
    end()
  }
}

// Walks the path segments from parentId down and returns the ids of all matching directories.
private fun queryDirectoryIdsRecursive(
  manager: Manager, parentId: String, index: Int, path: List<String>,
): List<String> =
  if (index == path.size || path[index].isEmpty()) {
    // An empty segment ends the walk early: "a//b" splits to ["a","","b"] and yields the ids of
    // "a".
    listOf(parentId)
  } else {
    manager.query(
      "SELECT directory_id FROM remote_directories WHERE parent_id = ? AND name = ?",
      parentId,
      path[index]
    )
      .use {
        ArrayList<String>().apply {
          while (it.moveToNext()) {
            add(it.getString(0))
          }
        }
      }
      .flatMap { queryDirectoryIdsRecursive(manager, it, index + 1, path) }
  }
