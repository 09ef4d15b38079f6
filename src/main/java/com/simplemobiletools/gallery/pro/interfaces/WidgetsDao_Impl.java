/*
 * Implements WidgetsDao on a Room database, storing Widget rows in the widgets table with the
 * columns id, widget_id and folder_path. The constructor builds one reusable insert adapter and
 * one shared delete statement. insertOrUpdate and deleteWidgetId each run in their own
 * transaction. getWidgets reads every row through a cursor and maps it back to Widget objects.
 * Each method first calls assertNotSuspendingTransaction to check that the caller is not inside a
 * suspending transaction.
 */
package com.simplemobiletools.gallery.pro.interfaces;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.simplemobiletools.gallery.pro.models.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetsDao_Impl implements WidgetsDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Widget> __insertionAdapterOfWidget;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWidgetId;

  public WidgetsDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfWidget = new EntityInsertionAdapter<Widget>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing key overwrite it, so the same
        // call both inserts and updates.
        return "INSERT OR REPLACE INTO `widgets` (`id`,`widget_id`,`folder_path`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Widget value) {
        // A null id is bound as SQL NULL because bindLong takes a primitive and unboxing null
        // would throw.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        statement.bindLong(2, value.getWidgetId());
        if (value.getFolderPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFolderPath());
        }
      }
    };
    this.__preparedStmtOfDeleteWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM widgets WHERE widget_id = ?";
      }
    };
  }

  // The list is empty because every column maps straight to an integer or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertOrUpdate(final Widget widget) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The returned value is the rowid of the inserted or replacing row.
      final long _result = __insertionAdapterOfWidget.insertAndReturnId(widget);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteWidgetId(final int widgetId) {
    db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls; releasing it in the finally block returns it
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWidgetId.acquire();
    _stmt.bindLong(1, widgetId);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteWidgetId.release(_stmt);
    }
  }

  @Override
  public List<Widget> getWidgets() {
    final String _sql = "SELECT * FROM widgets";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // The cursor is not copied, so it must stay open while rows are read and be closed in the
    // finally block.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_id");
      final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_path");
      // The list's initial capacity is set to the row count, so it does not have to grow while
      // rows are added.
      final List<Widget> _result = new ArrayList<Widget>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Widget _item;
        final Integer _tmpId;
        // Checking for NULL keeps a missing id as null rather than the 0 that getInt would return.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpWidgetId;
        // No null check here, so a NULL widget_id is read as 0.
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        final String _tmpFolderPath;
        if (_cursor.isNull(_cursorIndexOfFolderPath)) {
          _tmpFolderPath = null;
        } else {
          _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        }
        _item = new Widget(_tmpId,_tmpWidgetId,_tmpFolderPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releases the pooled query object only after the cursor that used it is closed.
      _statement.release();
    }
  }
}
