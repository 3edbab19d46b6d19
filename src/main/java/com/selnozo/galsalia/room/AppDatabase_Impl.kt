/*
 * Defines the Room database with two tables, ParrotPref and TimerPref. The open helper's delegate
 * creates, drops, validates and tracks them at schema version 4. The DAO accessors hand out lazily
 * built DAO instances. clearAllTables empties both tables in one transaction and then compacts the
 * file.
 */
package com.selnozo.galsalia.room

import android.os.Build

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import java.util.Collections
import java.util.HashMap
import java.util.HashSet

import app.prefs.ParrotPrefDao
import app.prefs.TimerDao

/**
 * Room database for the ParrotPref and TimerPref tables at schema version 4.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on first access and then reused; Kotlin's default lazy is synchronized, so concurrent
   * first calls still create one instance.
   */
  private val _parrotPrefDao: Lazy<ParrotPrefDao> = lazy {
    ParrotPrefDao(this)
  }

  /**
   * A single TimerDao instance backs both timerDao() and backgroundDao().
   */
  private val _timerDao: Lazy<TimerDao> = lazy {
    TimerDao(this)
  }

  /**
   * Wraps the delegate in a RoomOpenHelper and builds the platform helper through the configured
   * factory. Room calls this when it needs a database connection.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The first hash string must equal the one written into room_master_table by createAllTables.
    // The opened file's stored hash is checked against it.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(4) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Every ParrotPref column is NOT NULL, and uid is the only primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ParrotPref` (`uid` INTEGER NOT NULL, `type` TEXT NOT NULL, `enabled_date` INTEGER NOT NULL, `last_used_date` INTEGER NOT NULL, `used_count` INTEGER NOT NULL, `favorite_level` INTEGER NOT NULL, PRIMARY KEY(`uid`))")
        // TimerPref has 15 NOT NULL columns with uid as the primary key. Booleans such as
        // is_random_parrot and is_pausing are stored as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TimerPref` (`uid` INTEGER NOT NULL, `order` INTEGER NOT NULL, `created_date` INTEGER NOT NULL, `last_used_date` INTEGER NOT NULL, `used_count` INTEGER NOT NULL, `time` INTEGER NOT NULL, `label` TEXT NOT NULL, `parrot_type` TEXT NOT NULL, `is_random_parrot` INTEGER NOT NULL, `random_parrot_candidates` TEXT NOT NULL, `last_random_changed_date` INTEGER NOT NULL, `parrot_change_frequency` INTEGER NOT NULL, `time_to_fire` INTEGER NOT NULL, `is_pausing` INTEGER NOT NULL, `remain_time_on_last_action` INTEGER NOT NULL, PRIMARY KEY(`uid`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row, so reopening or recreating never leaves two
        // identity hashes.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5196a0779434f1e160d4b896c038e381')")
      }

      // Used when a destructive migration is taken. Both tables are dropped before the registered
      // callbacks hear onDestructiveMigration.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `ParrotPref`")
        db.execSQL("DROP TABLE IF EXISTS `TimerPref`")
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks[_i].onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks[_i].onCreate(db)
          }
        }
      }

      // mDatabase is set before the invalidation tracker is initialised so the tracker works on
      // this open connection; user callbacks run last.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks[_i].onOpen(db)
          }
        }
      }

      // Room's FTS sync triggers are removed before any migration runs; onPostMigrate adds nothing
      // back.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected TableInfo for each table and compares it with what read() finds in the
      // file. The first mismatch returns invalid with an Expected/Found message, and ParrotPref is
      // checked before TimerPref.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsParrotPref: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
        // The arguments are name, SQL type, NOT NULL, primary-key position (1 for uid, 0
        // otherwise), no default, and the entity origin.
        _columnsParrotPref.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsParrotPref.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        for (name in arrayOf("enabled_date", "last_used_date", "used_count", "favorite_level")) {
          _columnsParrotPref.put(name, TableInfo.Column(name, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        }
        val _foreignKeysParrotPref: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesParrotPref: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoParrotPref: TableInfo = TableInfo("ParrotPref", _columnsParrotPref, _foreignKeysParrotPref, _indicesParrotPref)
        val _existingParrotPref: TableInfo = read(db, "ParrotPref")
        if (!_infoParrotPref.equals(_existingParrotPref)) {
          return RoomOpenHelper.ValidationResult(false, """
              |ParrotPref(app.prefs.ParrotPref).
              | Expected:
              |""".trimMargin() + _infoParrotPref + """

              | Found:
              |""".trimMargin() + _existingParrotPref)
        }
        // Capacity 15 covers uid, the 11 INTEGER columns and the 3 TEXT columns; ParrotPref's 6 is
        // uid, type and 4 INTEGER columns.
        val _columnsTimerPref: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(15)
        _columnsTimerPref.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        for (name in arrayOf("order", "created_date", "last_used_date", "used_count", "time", "is_random_parrot", "last_random_changed_date", "parrot_change_frequency", "time_to_fire", "is_pausing", "remain_time_on_last_action")) {
          _columnsTimerPref.put(name, TableInfo.Column(name, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        }
        for (name in arrayOf("label", "parrot_type", "random_parrot_candidates")) {
          _columnsTimerPref.put(name, TableInfo.Column(name, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        }
        val _foreignKeysTimerPref: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTimerPref: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTimerPref: TableInfo = TableInfo("TimerPref", _columnsTimerPref, _foreignKeysTimerPref, _indicesTimerPref)
        val _existingTimerPref: TableInfo = read(db, "TimerPref")
        if (!_infoTimerPref.equals(_existingTimerPref)) {
          return RoomOpenHelper.ValidationResult(false, """
              |TimerPref(app.prefs.TimerPref).
              | Expected:
              |""".trimMargin() + _infoTimerPref + """

              | Found:
              |""".trimMargin() + _existingTimerPref)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "5196a0779434f1e160d4b896c038e381", "df9a959e200074b38a651eaddcf13735")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false)
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Only the two base tables are observed; there are no shadow tables or views to map.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, mapOf(), mapOf(), "ParrotPref","TimerPref")

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    val _supportsDeferForeignKeys: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE")
      }
      super.beginTransaction()
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      }
      _db.execSQL("DELETE FROM `ParrotPref`")
      _db.execSQL("DELETE FROM `TimerPref`")
      super.setTransactionSuccessful()
    } finally {
      // Cleanup runs even if a DELETE throws: the transaction ends and foreign keys are restored
      // on old API levels. A full WAL checkpoint follows, and VACUUM runs only outside a
      // transaction, where SQLite allows it.
      super.endTransaction()
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE")
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Each DAO is registered with an empty converter list, so Room expects no type converters for
   * either.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<out Any>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<out Any>, List<Class<*>>> = HashMap<Class<out Any>, List<Class<*>>>()
    val _emptyConverters: List<Class<*>> = Collections.emptyList()
    _typeConvertersMap.put(ParrotPrefDao::class.java, _emptyConverters)
    _typeConvertersMap.put(TimerDao::class.java, _emptyConverters)
    return _typeConvertersMap
  }

  /**
   * There are no auto-migration specs or auto-migrations, so version changes rely on migrations
   * supplied elsewhere or on destructive fallback.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * timerDao() and backgroundDao() both return the TimerDao of TimerPref rows; parrotDao() the
   * ParrotPrefDao.
   */
  public override fun timerDao(): TimerDao = _timerDao.value

  public override fun parrotDao(): ParrotPrefDao = _parrotPrefDao.value

  /**
   * Reads the same lazy value as timerDao(), so both calls return the identical object.
   */
  public override fun backgroundDao(): TimerDao = _timerDao.value
}
