/*
 * Exposes a subscription-status DAO through one shared instance, and each write deletes the stored
 * rows before inserting, so stored statuses are replaced rather than merged.
 */
package com.sysalor.googlepay.data.disk

import com.sysalor.googlepay.data.SubscriptionStatus
import com.sysalor.googlepay.data.disk.db.SubscriptionStatusDao

class LocalDataSource private constructor(private val subscriptionStatusDao: SubscriptionStatusDao) {

    companion object {
        /**
         * Volatile lets threads that read instance outside the lock see the assignment.
         */
        @Volatile
        private var instance: LocalDataSource? = null

        /**
         * Only the first call's DAO is used; later calls return the existing instance and ignore
         * their argument.
         */
        fun getInstance(subscriptionStatusDao: SubscriptionStatusDao): LocalDataSource {
            return instance ?: synchronized(this) {
                instance ?: LocalDataSource(subscriptionStatusDao).also { instance = it }
            }
        }
    }

    fun getSubscriptions() = subscriptionStatusDao.getAll()

    // Clears all stored subscriptions before storing the given one
    suspend fun insertSubscription(status: SubscriptionStatus) {
        subscriptionStatusDao.deleteAll()
        subscriptionStatusDao.insert(status)
    }

    // Clears all stored subscriptions before storing the given list
    suspend fun updateSubscriptions(list: List<SubscriptionStatus>) {
        subscriptionStatusDao.deleteAll()
        subscriptionStatusDao.insertAll(list)
    }
}
