/*
 * Implements AppDatabase for Room. It creates the version-7 tables in a fresh file and checks that
 * each table on disk matches the expected columns and keys. It names the tables whose writes
 * refresh observed DAO queries, and hands out one lazily built DAO object per interface.
 * createOpenHelper joins these pieces in a RoomOpenHelper whose delegate builds tables for a new
 * file or validates them after a migration, then runs onOpen. The DAO getters share the database's
 * own monitor. clearAllTables empties the four tables in one transaction and leaves Room's
 * bookkeeping table alone.
 */
package com.solnonia.sql;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.AddressDao;
import dao.AddressDao_Impl;
import dao.ClassificationSearchDao;
import dao.ClassificationSearchDao_Impl;
import dao.MessageDao;
import dao.MessageDao_Impl;
import dao.UrlDao;
import dao.UrlDao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Set once under the database monitor in addressDao; volatile so a thread reading it without the
   * lock sees a fully built object.
   */
  public volatile AddressDao_Impl _addressDao;

  /**
   * Same lazy, volatile pattern, filled by classificationSearchDao.
   */
  public volatile ClassificationSearchDao_Impl _classificationSearchDao;

  /**
   * Same lazy, volatile pattern, filled by messageDao.
   */
  public volatile MessageDao_Impl _messageDao;

  /**
   * Same lazy, volatile pattern, filled by urlDao.
   */
  public volatile UrlDao_Impl _urlDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper records the 7 given to the delegate as the schema version and compares it
    // with the version stored in the file. It equals AppDatabase.DATABASE_VERSION, the target of
    // MIGRATION_6_7.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs for a file without tables or after a destructive reset; IF NOT EXISTS leaves any
        // existing table alone. These definitions match what MIGRATION_6_7 builds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_address` (`address_date` TEXT, `address_city` TEXT NOT NULL, `address_citycode` TEXT, `address_conty` TEXT, `address_zipcode` TEXT, PRIMARY KEY(`address_city`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_classificationsearch` (`classificationsearch_date` TEXT, `classificationsearch_level` INTEGER NOT NULL, `classificationsearch_preid` TEXT NOT NULL, `classificationsearch_id` TEXT NOT NULL, `classificationsearch_name` TEXT, `classificationsearch_icon` TEXT, `classificationsearch_isfinal` TEXT, `classificationsearch_order` INTEGER, `classificationsearch_groupid` TEXT NOT NULL, `classificationsearch_groupname` TEXT NOT NULL, PRIMARY KEY(`classificationsearch_level`, `classificationsearch_preid`, `classificationsearch_id`, `classificationsearch_groupid`, `classificationsearch_groupname`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_message` (`message_date` TEXT, `message_name` TEXT NOT NULL, `message_state` INTEGER NOT NULL, `message_message` TEXT, PRIMARY KEY(`message_name`, `message_state`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_url` (`url_date` TEXT, `url_name` TEXT NOT NULL, `url_url` TEXT, PRIMARY KEY(`url_name`))");
        // room_master_table keeps one row, id 42, holding the schema identity hash. The same
        // string is handed to RoomOpenHelper below, and Room compares the two on open to spot a
        // file from a different schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5e3de5a7bc62b74b3e5f04358a840e4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for a destructive reset; only the four entity tables are dropped, and the INSERT OR
        // REPLACE in createAllTables overwrites the surviving room_master_table row.
        _db.execSQL("DROP TABLE IF EXISTS `table_address`");
        _db.execSQL("DROP TABLE IF EXISTS `table_classificationsearch`");
        _db.execSQL("DROP TABLE IF EXISTS `table_message`");
        _db.execSQL("DROP TABLE IF EXISTS `table_url`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Order matters: the handle is stored and invalidation tracking started before registered
        // callbacks get onOpen, so they receive a database that is already tracked.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears Room's FTS sync triggers before migrations run; createAllTables creates no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks that every table on disk matches the expected schema.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity equals the column count. The fourth constructor argument is the
        // column's position in the PRIMARY KEY clause, 0 if it is not part of it. The boolean
        // follows NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTableAddress = new HashMap<String, TableInfo.Column>(5);
        // null means the column has no DEFAULT clause, and the final 1 marks the column as coming
        // from an entity definition.
        _columnsTableAddress.put("address_date", new TableInfo.Column("address_date", "TEXT", false, 0, null, 1));
        // address_city is the only key column, so its position is 1, and it is NOT NULL, as in
        // both CREATE statements for this table.
        _columnsTableAddress.put("address_city", new TableInfo.Column("address_city", "TEXT", true, 1, null, 1));
        _columnsTableAddress.put("address_citycode", new TableInfo.Column("address_citycode", "TEXT", false, 0, null, 1));
        _columnsTableAddress.put("address_conty", new TableInfo.Column("address_conty", "TEXT", false, 0, null, 1));
        _columnsTableAddress.put("address_zipcode", new TableInfo.Column("address_zipcode", "TEXT", false, 0, null, 1));
        // The expected table declares no foreign keys and no indices.
        final HashSet _foreignKeysTableAddress = new HashSet(0);
        final HashSet _indicesTableAddress = new HashSet(0);
        final TableInfo _infoTableAddress = new TableInfo("table_address", _columnsTableAddress, _foreignKeysTableAddress, _indicesTableAddress);
        // TableInfo.read describes the live table from the file's schema; equals compares the
        // name, columns, foreign keys and indices.
        final TableInfo _existingTableAddress = TableInfo.read(_db, "table_address");
        // Returns at the first mismatch, so a file with several bad tables reports only the
        // earliest in the order address, classificationsearch, message, url. A false result makes
        // Room refuse to open the file.
        if (!_infoTableAddress.equals(_existingTableAddress)) {
          return new RoomOpenHelper.ValidationResult(false, "table_address(com.solnonia.sql.TableAddress).\n"
                  + " Expected:\n" + _infoTableAddress + "\n"
                  + " Found:\n" + _existingTableAddress);
        }
        final HashMap<String, TableInfo.Column> _columnsTableClassificationsearch = new HashMap<String, TableInfo.Column>(10);
        _columnsTableClassificationsearch.put("classificationsearch_date", new TableInfo.Column("classificationsearch_date", "TEXT", false, 0, null, 1));
        // Key positions follow the PRIMARY KEY clause, not the column list: level is second in the
        // table but first in the key.
        _columnsTableClassificationsearch.put("classificationsearch_level", new TableInfo.Column("classificationsearch_level", "INTEGER", true, 1, null, 1));
        _columnsTableClassificationsearch.put("classificationsearch_preid", new TableInfo.Column("classificationsearch_preid", "TEXT", true, 2, null, 1));
        _columnsTableClassificationsearch.put("classificationsearch_id", new TableInfo.Column("classificationsearch_id", "TEXT", true, 3, null, 1));
        _columnsTableClassificationsearch.put("classificationsearch_name", new TableInfo.Column("classificationsearch_name", "TEXT", false, 0, null, 1));
        _columnsTableClassificationsearch.put("classificationsearch_icon", new TableInfo.Column("classificationsearch_icon", "TEXT", false, 0, null, 1));
        _columnsTableClassificationsearch.put("classificationsearch_isfinal", new TableInfo.Column("classificationsearch_isfinal", "TEXT", false, 0, null, 1));
        _columnsTableClassificationsearch.put("classificationsearch_order", new TableInfo.Column("classificationsearch_order", "INTEGER", false, 0, null, 1));
        _columnsTableClassificationsearch.put("classificationsearch_groupid", new TableInfo.Column("classificationsearch_groupid", "TEXT", true, 4, null, 1));
        _columnsTableClassificationsearch.put("classificationsearch_groupname", new TableInfo.Column("classificationsearch_groupname", "TEXT", true, 5, null, 1));
        final HashSet _foreignKeysTableClassificationsearch = new HashSet(0);
        final HashSet _indicesTableClassificationsearch = new HashSet(0);
        final TableInfo _infoTableClassificationsearch = new TableInfo("table_classificationsearch", _columnsTableClassificationsearch, _foreignKeysTableClassificationsearch, _indicesTableClassificationsearch);
        final TableInfo _existingTableClassificationsearch = TableInfo.read(_db, "table_classificationsearch");
        if (!_infoTableClassificationsearch.equals(_existingTableClassificationsearch)) {
          return new RoomOpenHelper.ValidationResult(false, "table_classificationsearch(com.solnonia.sql.TableClassificationSearch).\n"
                  + " Expected:\n" + _infoTableClassificationsearch + "\n"
                  + " Found:\n" + _existingTableClassificationsearch);
        }
        final HashMap<String, TableInfo.Column> _columnsTableMessage = new HashMap<String, TableInfo.Column>(4);
        _columnsTableMessage.put("message_date", new TableInfo.Column("message_date", "TEXT", false, 0, null, 1));
        // message_name is key position 1 and message_state position 2, matching PRIMARY
        // KEY(message_name, message_state).
        _columnsTableMessage.put("message_name", new TableInfo.Column("message_name", "TEXT", true, 1, null, 1));
        _columnsTableMessage.put("message_state", new TableInfo.Column("message_state", "INTEGER", true, 2, null, 1));
        _columnsTableMessage.put("message_message", new TableInfo.Column("message_message", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTableMessage = new HashSet(0);
        final HashSet _indicesTableMessage = new HashSet(0);
        final TableInfo _infoTableMessage = new TableInfo("table_message", _columnsTableMessage, _foreignKeysTableMessage, _indicesTableMessage);
        final TableInfo _existingTableMessage = TableInfo.read(_db, "table_message");
        if (!_infoTableMessage.equals(_existingTableMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "table_message(com.solnonia.sql.TableMessage).\n"
                  + " Expected:\n" + _infoTableMessage + "\n"
                  + " Found:\n" + _existingTableMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsTableUrl = new HashMap<String, TableInfo.Column>(3);
        _columnsTableUrl.put("url_date", new TableInfo.Column("url_date", "TEXT", false, 0, null, 1));
        // url_name is the single key column at position 1.
        _columnsTableUrl.put("url_name", new TableInfo.Column("url_name", "TEXT", true, 1, null, 1));
        _columnsTableUrl.put("url_url", new TableInfo.Column("url_url", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTableUrl = new HashSet(0);
        final HashSet _indicesTableUrl = new HashSet(0);
        final TableInfo _infoTableUrl = new TableInfo("table_url", _columnsTableUrl, _foreignKeysTableUrl, _indicesTableUrl);
        final TableInfo _existingTableUrl = TableInfo.read(_db, "table_url");
        if (!_infoTableUrl.equals(_existingTableUrl)) {
          return new RoomOpenHelper.ValidationResult(false, "table_url(com.solnonia.sql.TableUrl).\n"
                  + " Expected:\n" + _infoTableUrl + "\n"
                  + " Found:\n" + _existingTableUrl);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b5e3de5a7bc62b74b3e5f04358a840e4", "fa9e8540850860491b47627eec0cdc82");
    final Context _context = configuration.context;
    // With no context, the build stops with IllegalArgumentException before any SQLite helper
    // exists.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // _openHelper is passed as the callback, so the SQLite helper's create, upgrade and open
    // events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, configuration.name, _openHelper, false, false);
    // The factory from the configuration picks the concrete SQLite helper; Room's default is the
    // one backed by the Android framework.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps stay empty. The four names listed are the
    // tables whose writes notify observers of DAO queries.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_address","table_classificationsearch","table_message","table_url");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to an empty list because none of them needs a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AddressDao.class, Collections.emptyList());
    _typeConvertersMap.put(ClassificationSearchDao.class, Collections.emptyList());
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    _typeConvertersMap.put(UrlDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist. Upgrades depend only on the migration
    // added in AppDatabase.getInstance and the destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction. If any throws, setTransactionSuccessful is skipped
      // and endTransaction in finally rolls the earlier deletes back.
      beginTransaction();
      // Deletes rows but keeps the tables. room_master_table is not touched, so the stored
      // identity hash stays valid.
      _db.execSQL("DELETE FROM `table_address`");
      _db.execSQL("DELETE FROM `table_classificationsearch`");
      _db.execSQL("DELETE FROM `table_message`");
      _db.execSQL("DELETE FROM `table_url`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public AddressDao addressDao() {
    // Lock-free fast path once the field is set. The second null check under the lock keeps two
    // threads that both saw null from building two instances.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }

  @Override
  public ClassificationSearchDao classificationSearchDao() {
    // Same double-checked pattern. All four getters lock this database object, so building one DAO
    // briefly blocks a thread building another.
    if (_classificationSearchDao != null) {
      return _classificationSearchDao;
    } else {
      synchronized(this) {
        if(_classificationSearchDao == null) {
          _classificationSearchDao = new ClassificationSearchDao_Impl(this);
        }
        return _classificationSearchDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    // Same double-checked pattern, under the same database monitor.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public UrlDao urlDao() {
    // Same double-checked pattern; after the first call every caller gets the same UrlDao_Impl.
    if (_urlDao != null) {
      return _urlDao;
    } else {
      synchronized(this) {
        if(_urlDao == null) {
          _urlDao = new UrlDao_Impl(this);
        }
        return _urlDao;
      }
    }
  }
}
