package com.norrorio.android.db.queries

import com.norrorio.android.db.Manager

fun Manager.queryDeviceTimelineCount(): Int = queryLong("SELECT count(*) FROM device_timeline").toInt()

// Date taken of the middle entry (by date) in the given month, or null if there is none.
fun Manager.queryDateTaken(year: Int, month: Int): Long? {
  val count = queryLong(
    "SELECT count(*) FROM device_timeline WHERE date_taken_year=? AND date_taken_month=?", year,
    month,
  )

  return query(
    "SELECT date_taken FROM device_timeline WHERE date_taken_year=? AND date_taken_month=? ORDER BY date_taken DESC LIMIT ?,1",
    year, month, count / 2,
  )
    .use {
      if (it.moveToNext()) it.getLong(0) else null
    }
}

fun Manager.queryNotUploadedMediaCount(): Int =
  queryLong("SELECT count(*) FROM device_timeline WHERE remote_media_id IS NULL").toInt()

private const val QUERY_DATE_TAKEN_SQL = "SELECT\n" +
        "\n"
