package dao

import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The open-helper delegate of SubscriptionDatabase_Impl: creates, drops and validates the
 * subscriptions table (schema version 1).
 */
class OpenHelperDelegate(private val database: RoomDatabase) : RoomOpenHelper.Delegate(1) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productId` TEXT, `productType` INTEGER NOT NULL, `orderId` TEXT, `purchaseTime` INTEGER NOT NULL, `purchaseToken` TEXT, `vipStatus` INTEGER NOT NULL, `notificationType` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5e7ee70acd0db63697197017b18cb4d3')")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `subscriptions`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {
    }

    override fun onPostMigrate(db: SupportSQLiteDatabase) {
    }

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val columns = HashMap<String, TableInfo.Column>(8)
        columns["primaryKey"] = TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        columns["productId"] = TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["productType"] = TableInfo.Column("productType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["orderId"] = TableInfo.Column("orderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["purchaseTime"] = TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["purchaseToken"] = TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["vipStatus"] = TableInfo.Column("vipStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["notificationType"] = TableInfo.Column("notificationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        val expected = TableInfo("subscriptions", columns, HashSet(), HashSet())
        val existing = TableInfo.read(db, "subscriptions")
        return if (expected != existing) {
            RoomOpenHelper.ValidationResult(false, "subscriptions(com.sysalor.googlepay.data.SubscriptionStatus).\n Expected:\n$expected\n Found:\n$existing")
        } else {
            RoomOpenHelper.ValidationResult(true, null)
        }
    }
}
