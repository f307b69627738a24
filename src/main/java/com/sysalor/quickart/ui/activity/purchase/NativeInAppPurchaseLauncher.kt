/*
 * Sends a purchase entry either to the native in-app purchase screen or to the VIP screen.
 * launchPointsOrVip maps the category to a Destination, and navigate then starts the matching
 * activity. When the activity is a LifecycleOwner, that work runs inside its lifecycleScope.
 * Otherwise it runs at once.
 */
package com.sysalor.quickart.ui.activity.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting.Category
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting.Destination
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import app.helper.AppHelper
import kotlinx.coroutines.launch

object NativeInAppPurchaseLauncher {

    /**
     * Prefix and fromType travel as the "key_prefix" and "key_from_type" extras.
     */
    fun createIntent(context: Context, prefix: String, fromType: String): Intent {
        return Intent(context, NativeInAppPurchaseActivity::class.java).apply {
            putExtra("key_prefix", prefix)
            putExtra("key_from_type", fromType)
        }
    }

    fun launchPointsOrVip(
        activity: Activity,
        nativeIabEnabled: Boolean,
        prefix: String,
        fromType: String,
        category: Category
    ) {
        val entry = PurchaseEntry(prefix, fromType, category)
        val mainUi = activity as? LifecycleOwner
        val tryLaunchPointsFlow: () -> Unit = {
            val destination = when (category) {
                Category.POINTS_PURCHASE -> Destination.VIP
                Category.POINTS_NOT_AVAILABLE -> if (nativeIabEnabled) Destination.PURCHASE else Destination.VIP
                Category.VIP_ONLY -> Destination.VIP
                Category.TASK_MORE -> if (nativeIabEnabled) Destination.PURCHASE else Destination.VIP
            }
            navigate(activity, destination, prefix, fromType)
        }
        if (mainUi != null) {
            // A coroutine in lifecycleScope is cancelled if the lifecycle is destroyed before it
            // runs.
            mainUi.lifecycleScope.launch {
                tryLaunchPointsFlow()
            }
        } else {
            tryLaunchPointsFlow()
        }
    }

    fun navigate(
        activity: Activity,
        destination: Destination,
        prefix: String,
        fromType: String
    ) {
        // Any other destination does nothing.
        when (destination) {
            Destination.PURCHASE -> activity.startActivity(createIntent(activity, prefix, fromType))
            // The VIP screen receives a label from AppHelper instead of the raw fromType.
            Destination.VIP -> NativeVipActivity.launch(activity, prefix, AppHelper.getFromTypeLabel(fromType))
            else -> Unit
        }
    }
}
