/*
 * Runs MessageDao's one query by hand: it binds state and name, reads the first column of the
 * first row and returns it, or null.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

/**
 * MessageDao over the database given at construction.
 */
public final class MessageDao_Impl implements MessageDao {
  public final RoomDatabase __db;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public String getMessage(final int state, final String name) {
    final String _sql = "SELECT message_message FROM table_message WHERE message_state = ? AND message_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, state);
    if (name == null) {
      // A null name binds SQL NULL, and "= NULL" never matches, so the result is then always null.
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool after the cursor is closed, on both success and
      // failure.
      _statement.release();
    }
  }
}
