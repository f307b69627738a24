package com.sysalor.quickart.ui.activity.purchase

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** When points run short, VIP users get the points purchase page, others the VIP page. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class PointsOrVipRoutingTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun routeFor(isVip: Boolean, category: NativePurchaseEntryRouting.Category): String? {
        NativeInAppPurchaseActivity.launchPointsOrVip(activity, isVip, "test", "points", category)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun pointsShortSendsVipUsersToThePurchasePageAndOthersToTheVipPage() {
        val short = NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE
        assertEquals(NativeInAppPurchaseActivity::class.java.name, routeFor(true, short))
        assertEquals(NativeVipActivity::class.java.name, routeFor(false, short))
    }

    @Test
    fun theVipOnlyEntryAlwaysOpensTheVipPage() {
        assertEquals(
            NativeVipActivity::class.java.name,
            routeFor(true, NativePurchaseEntryRouting.Category.VIP_ONLY)
        )
    }
}
