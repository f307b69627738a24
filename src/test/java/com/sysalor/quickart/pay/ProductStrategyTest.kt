package com.sysalor.quickart.pay

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.quickart.testing.runMainUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductStrategyTest {

    @Test
    fun remoteConfigStrategyGivesProductTypes() {
        val context: Application = ApplicationProvider.getApplicationContext()
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("quickart").setApiKey("key").build()
        )
        val json = """{"second_payment_item":"vip_week","lifetime_payment_item":"vip_lifelong","first_open_vip_lifetime_x":"vip_life2","third_payment_item":""}"""
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("Configure_payment_ID_by_country_5" to json))
        runMainUntil(30_000) { task.isComplete }

        val strategy = ProductStrategy.getInstance()
        assertEquals("vip_week" to "subs", strategy.productStrategy(ProductStrategy.SECOND_PAYMENT_ITEM))
        assertEquals("vip_lifelong" to "inapp", strategy.productStrategy(ProductStrategy.LIFETIME_PAYMENT_ITEM))
        assertEquals("vip_life2" to "inapp", strategy.productStrategy("first_open_vip_lifetime_x"))
        assertNull(strategy.productStrategy(ProductStrategy.THIRD_PAYMENT_ITEM))

        assertTrue(strategy.isVipInAppProduct("vip_lifelong"))
        assertTrue(strategy.isConsumableProduct("art.point100"))
        assertFalse(strategy.isConsumableProduct("art.point100.atu"))
    }
}
