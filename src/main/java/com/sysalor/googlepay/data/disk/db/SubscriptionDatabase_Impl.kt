/*
 * Concrete Room database. It builds the SQLite open helper through RoomOpenHelper and a delegate,
 * and it tracks changes to the subscriptions table. It creates its single DAO lazily and reports
 * no auto-migration specs or auto migrations.
 */
package com.sysalor.googlepay.data.disk.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.OpenHelperDelegate
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

public class SubscriptionDatabase_Impl : SubscriptionDatabase() {
  /**
   * This is the cached DAO. It is volatile, so the unlocked read in subscriptionDao sees a fully
   * published object.
   */
  @Volatile
  private var _appUserKey: SubscriptionStatusDao? = null

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The two strings are the identity hash and the legacy hash. RoomOpenHelper compares them with
    // the values stored in the database when it opens the database.
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, OpenHelperDelegate(this),
        "5e7ee70acd0db63697197017b18cb4d3",
        "0a29245f0bcbb2d37fabc1772cffd7f1")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(
        config.context, config.name, _openCallback, false, false)
    // This throws if the configuration carries no open-helper factory.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory!!.create(_sqliteConfig)
    return _helper
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // Only the subscriptions table is tracked. The empty maps mean there are no shadow tables or
    // views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables,
        "subscriptions")
  }

  override fun clearAllTables() {
    // This throws if called on the main thread.
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `subscriptions`")
      super.setTransactionSuccessful()
    } finally {
      // The transaction ends even on failure, so a failed delete is rolled back.
      super.endTransaction()
      // The checkpoint moves write-ahead-log pages into the main file. VACUUM then runs only
      // outside a transaction, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  override fun subscriptionDao(): SubscriptionStatusDao {
    // This is the fast path with no lock. The re-check inside synchronized makes sure only one
    // SubscriptionStatusDao_Impl is created.
    if (_appUserKey != null) {
      return _appUserKey!!
    }
    synchronized(this) {
      if (_appUserKey == null) {
        _appUserKey = SubscriptionStatusDao_Impl(this)
      }
      return _appUserKey!!
    }
  }

  /**
   * SubscriptionStatusDao needs no type converters.
   */
  override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    // Maps the DAO class to whatever converter list SubscriptionStatusDao_Impl reports.
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> =
        HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(SubscriptionStatusDao::class.java, SubscriptionStatusDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    return Arrays.asList<Migration>()
  }
}
