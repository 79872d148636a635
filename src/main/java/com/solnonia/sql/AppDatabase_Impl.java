package com.solnonia.sql;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m1.e;
import m1.j_2;
import m1.n_2;

import dao.AddressDao;
import dao.AddressDao_Impl;
import dao.ClassificationSearchDao;
import dao.ClassificationSearchDao_Impl;
import dao.MessageDao;
import dao.MessageDao_Impl;
import dao.UrlDao;
import dao.UrlDao_Impl;

/**
 * Concrete database. It creates the tables on first open, checks an existing schema against the
 * expected one, and builds each DAO lazily.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked first read in each accessor sees a fully constructed DAO published by
   * another thread.
   */
  public volatile AddressDao_Impl _addressDao;

  public volatile ClassificationSearchDao_Impl _classificationSearchDao;

  public volatile MessageDao_Impl _messageDao;

  public volatile UrlDao_Impl _urlDao;

  @Override
  public q1.b_2 e(e configuration) {
    // The literal 7 must stay equal to AppDatabase.DATABASE_VERSION.
    final n_2 _openHelper = new n_2(configuration, new n_2.a_2(7) {
      @Override
      public void a(r1.a_2 _db) {
        // These definitions match the tables MIGRATION_6_7 builds, so a fresh install and a
        // migrated database end with the same schema.
        _db.q("CREATE TABLE IF NOT EXISTS `table_address` (`address_date` TEXT, `address_city` TEXT NOT NULL, `address_citycode` TEXT, `address_conty` TEXT, `address_zipcode` TEXT, PRIMARY KEY(`address_city`))");
        _db.q("CREATE TABLE IF NOT EXISTS `table_classificationsearch` (`classificationsearch_date` TEXT, `classificationsearch_level` INTEGER NOT NULL, `classificationsearch_preid` TEXT NOT NULL, `classificationsearch_id` TEXT NOT NULL, `classificationsearch_name` TEXT, `classificationsearch_icon` TEXT, `classificationsearch_isfinal` TEXT, `classificationsearch_order` INTEGER, `classificationsearch_groupid` TEXT NOT NULL, `classificationsearch_groupname` TEXT NOT NULL, PRIMARY KEY(`classificationsearch_level`, `classificationsearch_preid`, `classificationsearch_id`, `classificationsearch_groupid`, `classificationsearch_groupname`))");
        _db.q("CREATE TABLE IF NOT EXISTS `table_message` (`message_date` TEXT, `message_name` TEXT NOT NULL, `message_state` INTEGER NOT NULL, `message_message` TEXT, PRIMARY KEY(`message_name`, `message_state`))");
        _db.q("CREATE TABLE IF NOT EXISTS `table_url` (`url_date` TEXT, `url_name` TEXT NOT NULL, `url_url` TEXT, PRIMARY KEY(`url_name`))");
        _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row. The string is the same
        // literal passed as the first hash after the callback below, so change both together.
        _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5e3de5a7bc62b74b3e5f04358a840e4')");
      }

      @Override
      public void b(r1.a_2 _db) {
        // Only the four data tables are dropped; room_master_table is kept.
        _db.q("DROP TABLE IF EXISTS `table_address`");
        _db.q("DROP TABLE IF EXISTS `table_classificationsearch`");
        _db.q("DROP TABLE IF EXISTS `table_message`");
        _db.q("DROP TABLE IF EXISTS `table_url`");
        if (AppDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.f.size(); _i < _size; _i++) {
            // Each element is only dereferenced, so a null entry throws NullPointerException.
            AppDatabase_Impl.this.f.get(_i).getClass();
          }
        }
      }

      @Override
      public void c() {
        if (AppDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.f.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.f.get(_i).getClass();
          }
        }
      }

      @Override
      public void d(r1.a_2 _db) {
        // The database is stored before j and the callbacks run, so both already see it.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.j(_db);
        if (AppDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.f.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.f.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e() {
      }

      @Override
      public void f(r1.a_2 _db) {
        o1.c_2.a(_db);
      }

      // Checks that every table on disk matches the expected schema.
      @Override
      public n_2.b_2 g(r1.a_2 _db) {
        // The initial capacity equals the column count. The first constructor argument is the
        // column's position in the PRIMARY KEY clause, 0 if it is not part of it. The boolean
        // follows NOT NULL.
        final HashMap<String, o1.d_2.a_2> _columnsTableAddress = new HashMap<String, o1.d_2.a_2>(5);
        _columnsTableAddress.put("address_date", new o1.d_2.a_2(0, "address_date", "TEXT", null, false, 1));
        _columnsTableAddress.put("address_city", new o1.d_2.a_2(1, "address_city", "TEXT", null, true, 1));
        _columnsTableAddress.put("address_citycode", new o1.d_2.a_2(0, "address_citycode", "TEXT", null, false, 1));
        _columnsTableAddress.put("address_conty", new o1.d_2.a_2(0, "address_conty", "TEXT", null, false, 1));
        _columnsTableAddress.put("address_zipcode", new o1.d_2.a_2(0, "address_zipcode", "TEXT", null, false, 1));
        final HashSet _foreignKeysTableAddress = new HashSet(0);
        final HashSet _indicesTableAddress = new HashSet(0);
        final o1.d_2 _infoTableAddress = new o1.d_2("table_address", _columnsTableAddress, _foreignKeysTableAddress, _indicesTableAddress);
        final o1.d_2 _existingTableAddress = o1.d_2.a(_db, "table_address");
        // The check returns at the first mismatching table with both the expected and found
        // descriptions; later tables are not checked.
        if (!_infoTableAddress.equals(_existingTableAddress)) {
          return new n_2.b_2(false, "table_address(com.solnonia.sql.TableAddress).\n"
                  + " Expected:\n" + _infoTableAddress + "\n"
                  + " Found:\n" + _existingTableAddress);
        }
        final HashMap<String, o1.d_2.a_2> _columnsTableClassificationsearch = new HashMap<String, o1.d_2.a_2>(10);
        _columnsTableClassificationsearch.put("classificationsearch_date", new o1.d_2.a_2(0, "classificationsearch_date", "TEXT", null, false, 1));
        // Key positions follow the PRIMARY KEY order in the create statement: level 1, preid 2, id
        // 3, groupid 4, groupname 5.
        _columnsTableClassificationsearch.put("classificationsearch_level", new o1.d_2.a_2(1, "classificationsearch_level", "INTEGER", null, true, 1));
        _columnsTableClassificationsearch.put("classificationsearch_preid", new o1.d_2.a_2(2, "classificationsearch_preid", "TEXT", null, true, 1));
        _columnsTableClassificationsearch.put("classificationsearch_id", new o1.d_2.a_2(3, "classificationsearch_id", "TEXT", null, true, 1));
        _columnsTableClassificationsearch.put("classificationsearch_name", new o1.d_2.a_2(0, "classificationsearch_name", "TEXT", null, false, 1));
        _columnsTableClassificationsearch.put("classificationsearch_icon", new o1.d_2.a_2(0, "classificationsearch_icon", "TEXT", null, false, 1));
        _columnsTableClassificationsearch.put("classificationsearch_isfinal", new o1.d_2.a_2(0, "classificationsearch_isfinal", "TEXT", null, false, 1));
        _columnsTableClassificationsearch.put("classificationsearch_order", new o1.d_2.a_2(0, "classificationsearch_order", "INTEGER", null, false, 1));
        _columnsTableClassificationsearch.put("classificationsearch_groupid", new o1.d_2.a_2(4, "classificationsearch_groupid", "TEXT", null, true, 1));
        _columnsTableClassificationsearch.put("classificationsearch_groupname", new o1.d_2.a_2(5, "classificationsearch_groupname", "TEXT", null, true, 1));
        final HashSet _foreignKeysTableClassificationsearch = new HashSet(0);
        final HashSet _indicesTableClassificationsearch = new HashSet(0);
        final o1.d_2 _infoTableClassificationsearch = new o1.d_2("table_classificationsearch", _columnsTableClassificationsearch, _foreignKeysTableClassificationsearch, _indicesTableClassificationsearch);
        final o1.d_2 _existingTableClassificationsearch = o1.d_2.a(_db, "table_classificationsearch");
        if (!_infoTableClassificationsearch.equals(_existingTableClassificationsearch)) {
          return new n_2.b_2(false, "table_classificationsearch(com.solnonia.sql.TableClassificationSearch).\n"
                  + " Expected:\n" + _infoTableClassificationsearch + "\n"
                  + " Found:\n" + _existingTableClassificationsearch);
        }
        final HashMap<String, o1.d_2.a_2> _columnsTableMessage = new HashMap<String, o1.d_2.a_2>(4);
        _columnsTableMessage.put("message_date", new o1.d_2.a_2(0, "message_date", "TEXT", null, false, 1));
        _columnsTableMessage.put("message_name", new o1.d_2.a_2(1, "message_name", "TEXT", null, true, 1));
        _columnsTableMessage.put("message_state", new o1.d_2.a_2(2, "message_state", "INTEGER", null, true, 1));
        _columnsTableMessage.put("message_message", new o1.d_2.a_2(0, "message_message", "TEXT", null, false, 1));
        final HashSet _foreignKeysTableMessage = new HashSet(0);
        final HashSet _indicesTableMessage = new HashSet(0);
        final o1.d_2 _infoTableMessage = new o1.d_2("table_message", _columnsTableMessage, _foreignKeysTableMessage, _indicesTableMessage);
        final o1.d_2 _existingTableMessage = o1.d_2.a(_db, "table_message");
        if (!_infoTableMessage.equals(_existingTableMessage)) {
          return new n_2.b_2(false, "table_message(com.solnonia.sql.TableMessage).\n"
                  + " Expected:\n" + _infoTableMessage + "\n"
                  + " Found:\n" + _existingTableMessage);
        }
        final HashMap<String, o1.d_2.a_2> _columnsTableUrl = new HashMap<String, o1.d_2.a_2>(3);
        _columnsTableUrl.put("url_date", new o1.d_2.a_2(0, "url_date", "TEXT", null, false, 1));
        _columnsTableUrl.put("url_name", new o1.d_2.a_2(1, "url_name", "TEXT", null, true, 1));
        _columnsTableUrl.put("url_url", new o1.d_2.a_2(0, "url_url", "TEXT", null, false, 1));
        final HashSet _foreignKeysTableUrl = new HashSet(0);
        final HashSet _indicesTableUrl = new HashSet(0);
        final o1.d_2 _infoTableUrl = new o1.d_2("table_url", _columnsTableUrl, _foreignKeysTableUrl, _indicesTableUrl);
        final o1.d_2 _existingTableUrl = o1.d_2.a(_db, "table_url");
        if (!_infoTableUrl.equals(_existingTableUrl)) {
          return new n_2.b_2(false, "table_url(com.solnonia.sql.TableUrl).\n"
                  + " Expected:\n" + _infoTableUrl + "\n"
                  + " Found:\n" + _existingTableUrl);
        }
        // Reached only when all four tables match.
        return new n_2.b_2(true, null);
      }
    }, "b5e3de5a7bc62b74b3e5f04358a840e4", "fa9e8540850860491b47627eec0cdc82");
    final Context _context = configuration.b;
    // Configuration without a context cannot open the database file.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final q1.b_2.b_3 _sqliteConfig = new q1.b_2.b_3(_context, configuration.c, _openHelper, false);
    final q1.b_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public j_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must stay in step with the tables created above.
    return new j_2(this, _shadowTablesMap, _viewTables, "table_address","table_classificationsearch","table_message","table_url");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> h() {
    // Every DAO maps to an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AddressDao.class, Collections.emptyList());
    _typeConvertersMap.put(ClassificationSearchDao.class, Collections.emptyList());
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    _typeConvertersMap.put(UrlDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends n1.a_2>> g() {
    final HashSet<Class<? extends n1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends n1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List f() {
    // An empty array, so this returns an empty list.
    return Arrays.asList(new n1.b_2[0]);
  }

  @Override
  public AddressDao addressDao() {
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
