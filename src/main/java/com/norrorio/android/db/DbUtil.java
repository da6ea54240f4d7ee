/*
 * Runs SQL against an SQLiteDatabase with positional arguments. Each helper compiles the
 * statement, binds the arguments through bindArgs and closes the statement in a finally block,
 * even if execution throws. query binds inside a cursor factory instead and leaves closing to
 * whoever holds the returned Cursor.
 */
package com.norrorio.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

@SuppressWarnings("CheckReturnValue")
public class DbUtil {
  /**
   * Binds by position from SQLite's index 1; for example ("a", 5, true) binds "a" to 1, 5 to 2 and
   * 1 to 3. Floats are widened to double, Key values go through getRaw(), and any other type
   * throws IllegalArgumentException after earlier arguments are already bound.
   */
  private static void bindArgs(SQLiteProgram query, Object... args) {
    for (int i = 0; i < args.length; i += 1) {
      Object arg = args[i];
      if (arg == null) {
        query.bindNull(i + 1);
      } else if (arg == NULL) {
        query.bindNull(i + 1);
      } else if (arg instanceof Boolean) {
        query.bindLong(i + 1, (Boolean) arg ? 1 : 0);
      } else if (arg instanceof Integer) {
        query.bindLong(i + 1, (Integer) arg);
      } else if (arg instanceof Long) {
        query.bindLong(i + 1, (Long) arg);
      } else if (arg instanceof Float) {
        query.bindDouble(i + 1, (Float) arg);
      } else if (arg instanceof Double) {
        query.bindDouble(i + 1, (Double) arg);
      } else if (arg instanceof String) {
        query.bindString(i + 1, (String) arg);
      } else if (arg instanceof byte[]) {
        query.bindBlob(i + 1, (byte[]) arg);
      } else if (arg instanceof Key) {
        query.bindLong(i + 1, ((Key) arg).getRaw());
      } else {
        throw new IllegalArgumentException("unrecognized arg class: " + arg.getClass().getCanonicalName());
      }
    }
  }

  public static long update(SQLiteDatabase db, String query, Object... args) {
    SQLiteStatement update = db.compileStatement(query);
    try {
      bindArgs(update, args);
      // Returns the count of rows the statement changed.
      return update.executeUpdateDelete();
    } finally {
      update.close();
    }
  }

  public static long delete(SQLiteDatabase db, String query, Object... args) {
    SQLiteStatement delete = db.compileStatement(query);
    try {
      bindArgs(delete, args);
      return delete.executeUpdateDelete();
    } finally {
      delete.close();
    }
  }
  
  public static long insert(SQLiteDatabase db, String query, Object... args) {
    SQLiteStatement insert = db.compileStatement(query);
    try {
      bindArgs(insert, args);
      // Returns the new row ID, or -1 if the insert failed.
      return insert.executeInsert();
    } finally {
      insert.close();
    }
  }

  public static long queryLong(SQLiteDatabase db, String query, Object... args) {
    SQLiteStatement statement = db.compileStatement(query);
    try {
      bindArgs(statement, args);
      // Reads the first column of the first row; a query with no rows makes this throw
      // SQLiteDoneException.
      return statement.simpleQueryForLong();
    } finally {
      statement.close();
    }
  }
  
  public static Cursor query(SQLiteDatabase db, final String editTable, String query, final Object... args) {
    return db.rawQueryWithFactory(new CursorFactory() {
      @Override
      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        bindArgs(query, args);
        return new SQLiteCursor(masterQuery, editTable, query);
      }
    }, query, null, editTable);
  }
  
  // Sentinel argument that is bound as SQL NULL.
  public static Object NULL = new Object();
}
