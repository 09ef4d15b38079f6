package com.simplemobiletools.gallery.pro.interfaces;

import android.database.Cursor;

import androidx.room.i_2;
import androidx.room.k0_2;
import androidx.room.n0_2;
import androidx.room.q0_2;

import com.simplemobiletools.gallery.pro.models.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import o2.a_2;
import o2.b_2;

import q2.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetsDao_Impl implements WidgetsDao {
  private final k0_2 db;

  private final i_2<Widget> __insertionAdapterOfWidget;

  private final q0_2 __preparedStmtOfDeleteWidgetId;

  public WidgetsDao_Impl(k0_2 __db) {
    this.db = __db;
    this.__insertionAdapterOfWidget = new i_2<Widget>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that conflicts with an existing key replaces it, which is
        // how insertOrUpdate covers both cases.
        return "INSERT OR REPLACE INTO `widgets` (`id`,`widget_id`,`folder_path`) VALUES (?,?,?)";
      }

      @Override
      public void bind(k_2 statement, Widget value) {
        if (value.getId() == null) {
          statement.L(1);
        } else {
          statement.x(1, value.getId());
        }
        statement.x(2, value.getWidgetId());
        if (value.getFolderPath() == null) {
          statement.L(3);
        } else {
          statement.o(3, value.getFolderPath());
        }
      }
    };
    this.__preparedStmtOfDeleteWidgetId = new q0_2(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM widgets WHERE widget_id = ?";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertOrUpdate(final Widget widget) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfWidget.insertAndReturnId(widget);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending without setTransactionSuccessful having run, such as after an exception, rolls the
      // insert back.
      db.endTransaction();
    }
  }

  @Override
  public void deleteWidgetId(final int widgetId) {
    db.assertNotSuspendingTransaction();
    // The delete statement is shared, so it is bound before the transaction and always handed back
    // in finally, after the transaction ends.
    final k_2 _stmt = __preparedStmtOfDeleteWidgetId.acquire();
    _stmt.x(1, widgetId);
    db.beginTransaction();
    try {
      _stmt.q();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteWidgetId.release(_stmt);
    }
  }

  @Override
  public List<Widget> getWidgets() {
    final String _sql = "SELECT * FROM widgets";
    final n0_2 _statement = n0_2.e(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfWidgetId = a_2.e(_cursor, "widget_id");
      final int _cursorIndexOfFolderPath = a_2.e(_cursor, "folder_path");
      // The list is sized to the row count up front; an empty table gives an empty list, never
      // null.
      final List<Widget> _result = new ArrayList<Widget>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Widget _item;
        final Integer _tmpId;
        // Only id and folder_path may be null here; widget_id is read as a plain int.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpWidgetId;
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
      // Both the cursor and the query are freed even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
