package com.sysalor.googlepay.data.disk.db

import com.sysalor.googlepay.data.SubscriptionStatus

/** The subscriptions table (SubscriptionStatusDao_Impl is its generated implementation). */
interface SubscriptionStatusDao {
    fun getAll(): List<SubscriptionStatus>

    suspend fun insert(subscriptionStatus: SubscriptionStatus)

    suspend fun insertAll(subscriptions: List<SubscriptionStatus>)

    suspend fun deleteAll()
}
