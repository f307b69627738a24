/*
 * Picks and opens the screen a purchase entry leads to: the native in-app purchase activity or the
 * VIP activity. launchPointsOrVip maps a category and useRemoteRouting to a Destination, and
 * navigateToDestination then starts either an intent built by createIntent or VipActivityLauncher.
 * The mapping runs in a coroutine when the activity is a LifecycleOwner and directly otherwise.
 */
package com.sysalor.quickart.ui.activity.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import kotlinx.coroutines.launch
import source.FromTypeMapper

/**
 * prefix and fromType reach the purchase activity unchanged, under the extras key_prefix and
 * key_from_type.
 */
fun createIntent(context: Context, prefix: String, fromType: String): Intent {
    return Intent(context, NativeInAppPurchaseActivity::class.java).apply {
        putExtra("key_prefix", prefix)
        putExtra("key_from_type", fromType)
    }
}

private fun navigateToDestination(
    activity: Activity,
    destination: NativePurchaseEntryRouting.Destination,
    prefix: String,
    fromType: String
) {
    when (destination) {
        NativePurchaseEntryRouting.Destination.PURCHASE -> {
            activity.startActivity(createIntent(activity, prefix, fromType))
        }
        NativePurchaseEntryRouting.Destination.VIP -> {
            // The VIP screen gets fromType only after FromTypeMapper.map converts it, whereas the
            // purchase intent gets the raw string.
            VipActivityLauncher.launch(
                NativeVipActivity.Companion,
                activity,
                prefix,
                FromTypeMapper.map(fromType)
            )
        }
    }
}

fun launchPointsOrVip(
    activity: Activity,
    useRemoteRouting: Boolean,
    prefix: String,
    fromType: String,
    category: NativePurchaseEntryRouting.Category
) {
    val trackingData = PurchaseEntry(prefix, fromType, category)

    // With a LifecycleOwner, routing runs in lifecycleScope and is cancelled if that lifecycle is
    // destroyed before the coroutine runs.
    if (activity is LifecycleOwner) {
        activity.lifecycleScope.launch {
            // Only POINTS_NOT_AVAILABLE and TASK_MORE can reach PURCHASE, and only when
            // useRemoteRouting is true. For example, TASK_MORE with false opens VIP, and
            // POINTS_PURCHASE always opens VIP.
            val dest = when (category) {
                NativePurchaseEntryRouting.Category.POINTS_PURCHASE -> NativePurchaseEntryRouting.Destination.VIP
                NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE -> {
                    if (useRemoteRouting) NativePurchaseEntryRouting.Destination.PURCHASE
                    else NativePurchaseEntryRouting.Destination.VIP
                }
                NativePurchaseEntryRouting.Category.VIP_ONLY -> NativePurchaseEntryRouting.Destination.VIP
                NativePurchaseEntryRouting.Category.TASK_MORE -> {
                    if (useRemoteRouting) NativePurchaseEntryRouting.Destination.PURCHASE
                    else NativePurchaseEntryRouting.Destination.VIP
                }
            }
            navigateToDestination(activity, dest, prefix, fromType)
        }
    } else {
        // This repeats the coroutine branch's mapping, so a change to one must be copied to the
        // other, or the two kinds of activity will route differently.
        val destination = when (category) {
            NativePurchaseEntryRouting.Category.POINTS_PURCHASE -> NativePurchaseEntryRouting.Destination.VIP
            NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE -> {
                if (useRemoteRouting) NativePurchaseEntryRouting.Destination.PURCHASE
                else NativePurchaseEntryRouting.Destination.VIP
            }
            NativePurchaseEntryRouting.Category.VIP_ONLY -> NativePurchaseEntryRouting.Destination.VIP
            NativePurchaseEntryRouting.Category.TASK_MORE -> {
                if (useRemoteRouting) NativePurchaseEntryRouting.Destination.PURCHASE
                else NativePurchaseEntryRouting.Destination.VIP
            }
        }
        navigateToDestination(activity, destination, prefix, fromType)
    }
}
