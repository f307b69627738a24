package com.sysalor.quickart.pay

import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.quickart.App
import com.sysalor.quickart.event.VipStatusChangeEvent
import com.sysalor.quickart.testing.AppTestRunner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import com.sysalor.quickart.testing.runMainUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CopyOnWriteArrayList

/** VIP follows the owned purchases; a paid one suppresses ads and is announced. */
@RunWith(AppTestRunner::class)
class VipStateTest {
    companion object {
        // The remote config the App's start lays over its defaults: the payment strategy.
        @BeforeClass
        @JvmStatic
        fun strategy() {
            val file = File.createTempFile("remote", ".json").apply { deleteOnExit() }
            file.writeText("""{"$STRATEGY_KEY": {"first_payment_item": "vip_week"}}""")
            System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
        }

        private const val STRATEGY_KEY = "Configure_payment_ID_by_country_5"
    }

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private val events = CopyOnWriteArrayList<VipStatusChangeEvent>()

    @Subscribe
    fun onVipChange(event: VipStatusChangeEvent) {
        events += event
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        BillingHolder.client = null
    }

    private fun waitFor(cond: () -> Boolean) = runMainUntil(30_000, done = cond)

    @Test
    fun unpaidIsNoVipAndAPaidSubscriptionIsVipWithoutAds() {
        // App.onCreate sets the billing client up (GoogleBillingSdk.init) with PayHook and the strategy.
        waitFor {
            BillingHolder.context === app && BillingHolder.client?.productProvider != null &&
                FirebaseRemoteConfig.getInstance().getString(STRATEGY_KEY).contains("vip_week")
        }
        val hooks = BillingHolder.client!!
        lateinit var fake: FakeBillingClient
        val client = GooglePayClient(app) { listener -> FakeBillingClient(listener).also { fake = it } }
        client.paymentListener = hooks.paymentListener
        client.productProvider = hooks.productProvider
        BillingHolder.client = client
        EventBus.getDefault().register(this)

        client.start()
        waitFor { client.purchasesQueried }
        assertFalse(VipState.queryVip())
        assertFalse(app.isAdsSuppressed)

        // Test side: the user owns the strategy's first subscription.
        val week = "vip_week"
        fake.subs += FakeBillingClient.purchase(week, "t-vip", acknowledged = true)
        client.fetchActive()
        waitFor { events.isNotEmpty() }

        assertTrue(VipState.queryVip())
        assertTrue(app.isAdsSuppressed)
        assertEquals(listOf(true), events.map { it.isVip })
    }
}
