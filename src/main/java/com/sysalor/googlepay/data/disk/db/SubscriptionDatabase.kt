package com.sysalor.googlepay.data.disk.db

import androidx.room.RoomDatabase
import dao.AppUserKey

abstract class SubscriptionDatabase : RoomDatabase() {

    abstract fun subscriptionDao(): AppUserKey

    companion object {
        /**
         * Volatile so an instance stored by one thread is seen by the others. Nothing here creates
         * it.
         */
        @Volatile
        @JvmField
        var instance: SubscriptionDatabase? = null
    }
}
