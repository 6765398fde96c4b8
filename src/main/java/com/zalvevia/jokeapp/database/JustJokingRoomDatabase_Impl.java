/*
 * Room implementation of JustJokingRoomDatabase. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops and checks the user_clap and user_post tables at schema version 1, and
 * passes create, open and destructive-migration events to registered callbacks. The identity hash
 * written to room_master_table is compared on later opens against the hash given to
 * RoomOpenHelper. The invalidation tracker watches both tables, and each DAO is built lazily once
 * behind double-checked locking.
 */
package com.zalvevia.jokeapp.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.UserClapDao;
import common.UserClapDao_Impl;
import common.UserPostDao;
import common.UserPostDao_Impl;

public final class JustJokingRoomDatabase_Impl extends JustJokingRoomDatabase {
  /**
   * Volatile so the double-checked lazy setup in clapDao publishes a fully built DAO to other
   * threads.
   */
  public volatile UserClapDao _clapDao;

  public volatile UserPostDao _postDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version; opening a file at a different version goes through the
    // migration hooks below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Both tables share one shape: an autoincrement id, a non-null post_id text column and a
        // non-null integer timeStamp.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_clap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL)");
        // The unique index means no two rows in a table can share a timeStamp value.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_clap_timeStamp` ON `user_clap` (`timeStamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_post` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_post_timeStamp` ON `user_post` (`timeStamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash so that later opens can compare it with the first hash passed
        // to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41297a9a2b4186ed3ba11cfed43ba5f2')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Drops only the two entity tables, then tells each registered callback that a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `user_clap`");
        _db.execSQL("DROP TABLE IF EXISTS `user_post`");
        if (JustJokingRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = JustJokingRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            JustJokingRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (JustJokingRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = JustJokingRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            JustJokingRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // Stores the handle and starts the invalidation tracker before user callbacks run, so
        // those callbacks see a ready database.
        JustJokingRoomDatabase_Impl.this.mDatabase = _db;
        JustJokingRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (JustJokingRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = JustJokingRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            JustJokingRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserClap = new HashMap<String, TableInfo.Column>(3);
        _columnsUserClap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserClap.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserClap.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserClap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserClap = new HashSet<TableInfo.Index>(1);
        _indicesUserClap.add(new TableInfo.Index("index_user_clap_timeStamp", true, Arrays.asList("timeStamp")));
        final TableInfo _infoUserClap = new TableInfo("user_clap", _columnsUserClap, _foreignKeysUserClap, _indicesUserClap);
        final TableInfo _existingUserClap = TableInfo.read(_db, "user_clap");
        if (!_infoUserClap.equals(_existingUserClap)) {
          return new RoomOpenHelper.ValidationResult(false, "user_clap(com.zalvevia.jokeapp.model.userdata.UsersClapData).\n"
                  + " Expected:\n" + _infoUserClap + "\n"
                  + " Found:\n" + _existingUserClap);
        }
        final HashMap<String, TableInfo.Column> _columnsUserPost = new HashMap<String, TableInfo.Column>(3);
        _columnsUserPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPost.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPost.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPost = new HashSet<TableInfo.Index>(1);
        _indicesUserPost.add(new TableInfo.Index("index_user_post_timeStamp", true, Arrays.asList("timeStamp")));
        final TableInfo _infoUserPost = new TableInfo("user_post", _columnsUserPost, _foreignKeysUserPost, _indicesUserPost);
        final TableInfo _existingUserPost = TableInfo.read(_db, "user_post");
        if (!_infoUserPost.equals(_existingUserPost)) {
          return new RoomOpenHelper.ValidationResult(false, "user_post(com.zalvevia.jokeapp.model.userdata.UsersPostData).\n"
                  + " Expected:\n" + _infoUserPost + "\n"
                  + " Found:\n" + _existingUserPost);
        }
        // Reached only when both tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "41297a9a2b4186ed3ba11cfed43ba5f2", "b0c7b8ec2d8ded8900ea193ea754af08");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the concrete SQLite helper, and a null name gives
    // an in-memory database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps stay empty and only the two table
    // names are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_clap","user_post");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_clap`");
      _db.execSQL("DELETE FROM `user_post`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends. VACUUM cannot run inside a
      // transaction, so it is skipped if an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Neither DAO needs type converters, so each maps to an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserClapDao.class, Collections.emptyList());
    _typeConvertersMap.put(UserPostDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public UserClapDao clapDao() {
    // The outer check skips locking once the DAO exists; the inner check stops two threads that
    // both passed the outer check from creating two instances.
    if (_clapDao == null) {
      synchronized (this) {
        if (_clapDao == null) {
          _clapDao = new UserClapDao_Impl(this);
        }
      }
    }
    return _clapDao;
  }

  @Override
  public UserPostDao postDao() {
    // Same double-checked pattern as clapDao, guarded by the same lock on this database.
    if (_postDao == null) {
      synchronized (this) {
        if (_postDao == null) {
          _postDao = new UserPostDao_Impl(this);
        }
      }
    }
    return _postDao;
  }
}
