/*
 * Room database that exposes one DAO through a process-wide instance. getInstance uses
 * double-checked locking on the volatile field, so concurrent first callers build only one
 * database. It also passes the application context, so no Activity is held.
 */
package com.sysalor.googlepay.data.disk.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class SubscriptionDatabase : RoomDatabase() {

    abstract fun subscriptionDao(): SubscriptionStatusDao

    companion object {
        @Volatile
        @JvmField
        var instance: SubscriptionDatabase? = null

        /** The one database "subscriptions-db", built on first use. */
        @JvmStatic
        fun getInstance(context: Context): SubscriptionDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, SubscriptionDatabase::class.java, "subscriptions-db")
                    .fallbackToDestructiveMigration(true)
                    .build()
                    .also { instance = it }
            }
    }
}
