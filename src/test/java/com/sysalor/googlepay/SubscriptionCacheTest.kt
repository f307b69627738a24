package com.sysalor.googlepay

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sysalor.googlepay.data.SubscriptionStatus
import com.sysalor.googlepay.data.disk.LocalDataSource
import com.sysalor.googlepay.data.disk.db.SubscriptionDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionCacheTest {

    private fun status(id: String, vip: Int) = SubscriptionStatus().apply {
        productId = id
        productType = 1
        orderId = "GPA.$id"
        purchaseTime = 1700000000000
        purchaseToken = "tok-$id"
        vipStatus = vip
        notificationType = 5
    }

    @Test
    fun subscriptionsTableKeepsOnlyTheLastStoredState() = runBlocking(Dispatchers.IO) {
        SubscriptionDatabase.instance = null
        val db = SubscriptionDatabase.getInstance(ApplicationProvider.getApplicationContext())
        val local = LocalDataSource.getInstance(db.subscriptionDao())

        local.insertSubscription(status("vip_week", SubscriptionStatus.VIP_STATUS_AVAILABLE))
        local.insertSubscription(status("vip_year", SubscriptionStatus.VIP_STATUS_AVAILABLE))
        assertEquals(listOf("vip_year"), local.getSubscriptions().map { it.productId })

        local.updateSubscriptions(listOf(status("a", 1), status("b", SubscriptionStatus.VIP_STATUS_INVALID)))
        val rows = local.getSubscriptions()
        assertEquals(listOf("a" to 1, "b" to 2), rows.map { it.productId to it.vipStatus })
        assertEquals("tok-b", rows[1].purchaseToken)
        db.close()
    }
}
