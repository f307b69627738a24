/*
 * Keeps one shared repository that reads the stored subscriptions from the local database, asks
 * the remote source for their status, and publishes a non-empty answer through LiveData. The
 * database is opened with GoogleBilling's application context, so GoogleBilling.initialize must
 * have run before the first fetch.
 */
package com.sysalor.googlepay.data

import androidx.lifecycle.MutableLiveData
import com.sysalor.googlepay.GoogleBilling
import com.sysalor.googlepay.data.disk.LocalDataSource
import com.sysalor.googlepay.data.disk.db.SubscriptionDatabase
import com.sysalor.googlepay.data.net.RemoteDataSource
import com.sysalor.googlepay.data.net.server.ServerFunctions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SubscriptionRepository {

    companion object {

        @Volatile
        private var INSTANCE: SubscriptionRepository? = null

        fun getInstance(): SubscriptionRepository {
            // Double-checked locking on the @Volatile field, so concurrent first callers all get
            // one instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SubscriptionRepository().also {
                    INSTANCE = it
                }
            }
        }
    }

    private val subscriptionStatusLiveData = MutableLiveData<List<SubscriptionStatus>>()

    /**
     * Each call asks the singleton factories again, so no data source is held in a field.
     */
    private fun getDatabase() =
        SubscriptionDatabase.getInstance(
            GoogleBilling.getContext().applicationContext
        )

    private fun getLocalDataSource() = LocalDataSource.getInstance(
        getDatabase().subscriptionStatusDao()
    )

    private fun getRemoteDataSource() = RemoteDataSource.getInstance(
        ServerFunctions.getInstance()
    )

    fun subscriptionStatusLiveData() = subscriptionStatusLiveData

    fun fetchSubscriptionStatus() {
        // Runs in a GlobalScope coroutine, off the main thread, which is why the value is sent
        // with postValue.
        GlobalScope.launch {
            val list = getLocalDataSource().getSubscriptions()
            val remoteList = getRemoteDataSource().fetchSubscriptionStatus(list)
            // An empty remote answer leaves the last published list in place, so observers never
            // receive an empty list from here.
            if (remoteList.isNotEmpty()) {
                subscriptionStatusLiveData.postValue(remoteList)
            }
        }
    }
}
