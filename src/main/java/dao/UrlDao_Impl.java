/*
 * Runs UrlDao's lookup: it binds the name and takes the first column of the first matching row, or
 * returns null when there is none or the value is NULL.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

/**
 * UrlDao over the database given at construction.
 */
public final class UrlDao_Impl implements UrlDao {
  public final RoomDatabase __db;

  public UrlDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public String getUrl(final String name) {
    final String _sql = "SELECT url_url FROM table_url WHERE url_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      // Binding NULL makes the WHERE test never true, so a null name always yields null.
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // When several rows share one name, only the first the cursor returns is used.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
