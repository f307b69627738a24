package com.sysalor.quickart.ui.activity.vip

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.vip.data.NativeVipRepository
import com.sysalor.quickart.ui.activity.vip.data.VideoCountBenefitCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeVipRepositoryTest {

    private val productsJson = """[
        {"select":true,"id":"vip_week","typeId":"w","payType":"subs","price":"$4.99","priceAmountMicros":4990000,"priceCurrencyCode":"USD","isGuide":false,"guideVipPrice":"","cycleUnit":"week","offerFreeTrialDay":3,"offerPrice":"Free","offerPriceAmountMicros":0,"offerType":"freeTrial","offerCycleUnit":"week"},
        {"select":false,"id":"vip_year","typeId":"y","payType":"subs","price":"$39.99","priceAmountMicros":39990000,"priceCurrencyCode":"USD","isGuide":false,"guideVipPrice":"","cycleUnit":"year","offerPrice":"","offerType":"offer","offerCycleUnit":""},
        {"select":false,"id":"vip_lifelong","typeId":"l","payType":"inapp","price":"$99.99","priceCurrencyCode":"USD","isGuide":false,"guideVipPrice":"","cycleUnit":"","offerPrice":"","offerType":"","offerCycleUnit":"","isLifetime":true}
    ]"""

    @Before
    fun remoteConfig() {
        val context: Application = ApplicationProvider.getApplicationContext()
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("quickart").setApiKey("key").build()
        )
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("concurrent" to """{"weekly":3,"yearly":6}""")
        )
        runMainUntil(30_000) { task.isComplete }
    }

    @Test
    fun concurrentTasksAndDiscountKeysFromRemoteConfig() {
        val (week, year, lifetime) = NativeVipRepository.parseProducts(productsJson)

        // Concurrent tasks: remote values, the built-in default for a missing cycle, -1 for lifetime.
        assertEquals(3, NativeVipRepository.getConcurrentNum(week))
        assertEquals(6, NativeVipRepository.getConcurrentNum(year))
        assertEquals(2, NativeVipRepository.getConcurrentNum(week.copy(cycleUnit = "month")))
        assertEquals(-1, NativeVipRepository.getConcurrentNum(lifetime))

        assertEquals("weekly", NativeVipRepository.skuDiscountCycleKey("vip_week_year"))
        assertNull(NativeVipRepository.skuDiscountCycleKey("vip_foo"))
        // Video-count benefit: 30 points a video at 20 % off is 24; 300 points show as 20 videos (rounded up to tens).
        assertEquals(20, VideoCountBenefitCalculator.displayCountOf(300.0, VideoCountBenefitCalculator.costPerVideoOf(30, 20.0)))
        assertEquals(25, NativeVipRepository.discountPercent(week.copy(guideVipPriceAmountMicros = 10_000_000, priceAmountMicros = 7_490_000)))
    }

    @Test
    fun malformedProductJsonGivesNoProducts() {
        assertEquals(emptyList<Any>(), NativeVipRepository.parseProducts("{not json"))
        assertNull(NativeVipRepository.parseProduct(" "))
    }
}
