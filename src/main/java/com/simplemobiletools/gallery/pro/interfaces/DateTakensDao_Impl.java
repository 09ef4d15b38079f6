/*
 * Stores and reads rows of the `date_takens` table through Room. The constructor builds an
 * insertion adapter, and insertAll runs it over a whole list inside one transaction. The two query
 * methods turn cursor rows back into DateTaken objects: one reads the whole table, the other reads
 * only rows under one parent path. Both readers leave the id null because their SELECT omits the
 * id column.
 */
package com.simplemobiletools.gallery.pro.interfaces;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.simplemobiletools.gallery.pro.models.DateTaken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class DateTakensDao_Impl implements DateTakensDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DateTaken> __insertionAdapterOfDateTaken;

  public DateTakensDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles this statement and calls bind once for each entity it inserts. With OR
    // REPLACE, a row that clashes on a unique or primary key replaces the stored row instead of
    // failing.
    this.__insertionAdapterOfDateTaken = new EntityInsertionAdapter<DateTaken>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `date_takens` (`id`,`full_path`,`filename`,`parent_path`,`date_taken`,`last_fixed`,`last_modified`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DateTaken value) {
        // Bind indexes are 1-based and follow the column order of the INSERT. The four object
        // fields fall back to bindNull, and the three numeric fields are bound directly.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getFullPath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFullPath());
        }
        if (value.getFilename() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFilename());
        }
        if (value.getParentPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getParentPath());
        }
        statement.bindLong(5, value.getTaken());
        // The last-fixed value is bound here as a long but read back with getInt in both readers.
        statement.bindLong(6, value.getLastFixed());
        statement.bindLong(7, value.getLastModified());
      }
    };
  }

  /**
   * No type converters are needed, so this always returns an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<DateTaken> dateTakens) {
    // Room checks that this call is not made from inside a suspending transaction before it opens
    // a blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
      // every row of the batch. An empty list commits nothing.
      __insertionAdapterOfDateTaken.insert(dateTakens);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DateTaken> getAllDateTakens() {
    final String _sql = "SELECT full_path, filename, parent_path, date_taken, last_fixed, last_modified FROM date_takens";
    // The statement is taken from Room's query pool with zero arguments, and the finally block
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the row count, so an empty table yields an empty list, never null.
      final List<DateTaken> _result = new ArrayList<DateTaken>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DateTaken _item;
        final String _tmpFull_path;
        // Cursor indexes are 0-based and follow the SELECT order, unlike the 1-based bind indexes
        // above.
        if (_cursor.isNull(0)) {
          _tmpFull_path = null;
        } else {
          _tmpFull_path = _cursor.getString(0);
        }
        final String _tmpFilename;
        if (_cursor.isNull(1)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(1);
        }
        final String _tmpParent_path;
        if (_cursor.isNull(2)) {
          _tmpParent_path = null;
        } else {
          _tmpParent_path = _cursor.getString(2);
        }
        final long _tmpDate_taken;
        _tmpDate_taken = _cursor.getLong(3);
        final int _tmpLast_fixed;
        _tmpLast_fixed = _cursor.getInt(4);
        final long _tmpLast_modified;
        _tmpLast_modified = _cursor.getLong(5);
        // The id is passed as null because the query does not select it.
        _item = new DateTaken(null,_tmpFull_path,_tmpFilename,_tmpParent_path,_tmpDate_taken,_tmpLast_fixed,_tmpLast_modified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DateTaken> getDateTakensFromPath(final String path) {
    // NOCASE compares without regard to case, so a path of "/DCIM" also matches rows stored as
    // "/dcim". SQLite folds only ASCII letters this way.
    final String _sql = "SELECT full_path, filename, parent_path, date_taken, last_fixed, last_modified FROM date_takens WHERE parent_path = ? COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL, and `parent_path = NULL` is never true in SQL, so the result is
    // empty.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DateTaken> _result = new ArrayList<DateTaken>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DateTaken _item;
        final String _tmpFull_path;
        if (_cursor.isNull(0)) {
          _tmpFull_path = null;
        } else {
          _tmpFull_path = _cursor.getString(0);
        }
        final String _tmpFilename;
        if (_cursor.isNull(1)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(1);
        }
        final String _tmpParent_path;
        if (_cursor.isNull(2)) {
          _tmpParent_path = null;
        } else {
          _tmpParent_path = _cursor.getString(2);
        }
        final long _tmpDate_taken;
        _tmpDate_taken = _cursor.getLong(3);
        final int _tmpLast_fixed;
        _tmpLast_fixed = _cursor.getInt(4);
        final long _tmpLast_modified;
        _tmpLast_modified = _cursor.getLong(5);
        _item = new DateTaken(null,_tmpFull_path,_tmpFilename,_tmpParent_path,_tmpDate_taken,_tmpLast_fixed,_tmpLast_modified);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on success and on error
      // alike.
      _cursor.close();
      _statement.release();
    }
  }
}
