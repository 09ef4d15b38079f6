/*
 * Implements the database with Room's open helper. On first open it creates both tables and the
 * unique path index, and on a destructive migration it drops them. It also tracks both tables for
 * invalidation and hands out one lazily built DAO per table. onOpen stores the opened database and
 * initializes the invalidation tracker, so the tracker works only after the database has been
 * opened.
 */
package com.simplemobiletools.gallery.pro.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.simplemobiletools.gallery.pro.interfaces.DateTakensDao;
import com.simplemobiletools.gallery.pro.interfaces.DateTakensDao_Impl;
import com.simplemobiletools.gallery.pro.interfaces.WidgetsDao;
import com.simplemobiletools.gallery.pro.interfaces.WidgetsDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GalleryDatabase_Impl extends GalleryDatabase {
  private volatile DateTakensDao _dateTakensDao;

  private volatile WidgetsDao _widgetsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 and the identity hash given below must agree with the hash written into
    // room_master_table, because Room compares them on open to notice a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `date_takens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `full_path` TEXT NOT NULL, `filename` TEXT NOT NULL, `parent_path` TEXT NOT NULL, `date_taken` INTEGER NOT NULL, `last_fixed` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL)");
        // The unique index on full_path lets DateTakensDao's REPLACE inserts overwrite the row of
        // a path that is already stored instead of adding a second row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_date_takens_full_path` ON `date_takens` (`full_path`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `widgets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `widget_id` INTEGER NOT NULL, `folder_path` TEXT NOT NULL)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb9537410a9996bd4fd09910b7b97116')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `date_takens`");
        _db.execSQL("DROP TABLE IF EXISTS `widgets`");
        // mCallbacks may be null, so it is checked before each callback hears of the destructive
        // migration.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker initialized before the user
        // callbacks run, so their onOpen sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }
    }, "fb9537410a9996bd4fd09910b7b97116", "fb9537410a9996bd4fd09910b7b97116");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both table names are observed, so a write to either one invalidates the queries that read
    // it. There are no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "date_takens", "widgets");
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread is refused, because the deletes block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `date_takens`");
      _db.execSQL("DELETE FROM `widgets`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends whether or not the deletes succeed. The checkpoint then flushes the
      // WAL, and VACUUM, which cannot run inside a transaction, shrinks the file only when no
      // outer transaction is open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its generated implementation requires.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DateTakensDao.class, DateTakensDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WidgetsDao.class, WidgetsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public DateTakensDao dateTakensDao() {
    // Double-checked lazy creation: the volatile field gives a fast path, and the lock on this
    // stops two threads from building separate DAOs.
    if (_dateTakensDao != null) {
      return _dateTakensDao;
    } else {
      synchronized(this) {
        if(_dateTakensDao == null) {
          _dateTakensDao = new DateTakensDao_Impl(this);
        }
        return _dateTakensDao;
      }
    }
  }

  @Override
  public WidgetsDao widgetsDao() {
    // Uses the same locked lazy creation as dateTakensDao.
    if (_widgetsDao != null) {
      return _widgetsDao;
    } else {
      synchronized(this) {
        if(_widgetsDao == null) {
          _widgetsDao = new WidgetsDao_Impl(this);
        }
        return _widgetsDao;
      }
    }
  }
}
