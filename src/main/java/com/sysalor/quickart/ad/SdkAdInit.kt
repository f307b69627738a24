/*
 * Sets up the ad SDK from a Context. It sets AdManager.maxCount, turns the device's total memory
 * into a tier, and makes one AdConfigure.init call. That call gets the AdStrategyImpl singleton,
 * the tier, the per-placement unit-id JSON, the default strategy JSON and SdkAdInitCallback. The
 * adType values in the first JSON, splash and native, are the same strings SdkAdClickCallback and
 * SdkAdExposeCallback compare adType with.
 */
package com.sysalor.quickart.ad

import android.app.ActivityManager
import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.AdManager

/**
 * As an extension on Context, it is called on any context, and that receiver is what AdConfigure
 * gets as its context.
 */
fun Context.initSdkAd() {
    AdManager.instance.maxCount = 1
    val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    // getMemoryInfo fills memoryInfo in place, and totalMem is in bytes.
    activityManager.getMemoryInfo(memoryInfo)
    // Float division keeps the fraction. For example, 1610612736 bytes gives 1.5, below both
    // thresholds, so the lowest tier, 2, is used.
    val totgb = memoryInfo.totalMem / 1024f / 1024f / 1024f
    // The sixth argument is 4 at 3 GiB or more, 3 at 2 GiB or more, otherwise 2; a device
    // reporting 2.8 GiB gets 3. Both JSON strings key the same four placements. The second string
    // matches the fallback in AdStrategyImpl.loadStrategyJson, so keep them in step. Each placement
    // has its own unit id: AdManager's cache matches ads by unit id.
    AdConfigure.instance.init(
        this,
        AdStrategyImpl.instance,
        false,
        false,
        0L,
        if (totgb >= 3) 4 else if (totgb >= 2) 3 else 2,
        "{\n" +
                "  \"open_screen_ad\": {\n" +
                "    \"adType\": \"splash\",\n" +
                "    \"admob\": [\n" +
                "      {\n" +
                "        \"adId\": \"ca-app-pub-0000000000000000/0000000001\"\n" +
                "      }\n" +
                "    ]\n" +
                "  },\n" +
                "  \"exit_function_interstitial_ad\": {\n" +
                "    \"adType\": \"interstitial\",\n" +
                "    \"admob\": [\n" +
                "      {\n" +
                "        \"adId\": \"ca-app-pub-0000000000000000/0000000002\"\n" +
                "      }\n" +
                "    ]\n" +
                "  },\n" +
                "  \"task_excitation_ad\": {\n" +
                "     \"adType\": \"rewardedvideo\",\n" +
                "     \"admob\": [\n" +
                "      {\n" + "        \"adId\": \"ca-app-pub-0000000000000000/0000000003\"\n" + "      }\n" +
                "     ]\n" +
                "  },\n" +
                "  \"home_native_ad\": {\n" +
                "    \"adType\": \"native\",\n" +
                "    \"admob\": [\n" +
                "      {\n" + "        \"adId\": \"ca-app-pub-0000000000000000/0000000004\"\n" + "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}",
        "{\n" +
                "  \"open_screen_ad\": {\n" +
                "    \"type\": \"admob\",\n" +
                "    \"Adrandom\": 0,\n" +
                "    \"AdCount\": 0\n" +
                "  },\n" +
                "  \"exit_function_interstitial_ad\": {\n" +
                "    \"type\": \"admob\",\n" +
                "    \"Adrandom\": 0,\n" +
                "    \"AdCount\": 0\n" +
                "  },\n" +
                "  \"home_native_ad\": {\n" +
                "    \"type\": \"admob\",\n" +
                "    \"Adrandom\": 0,\n" +
                "    \"AdCount\": 0\n" +
                "  },\n" +
                "  \"task_excitation_ad\": {\n" +
                "    \"type\": \"admob\",\n" +
                "    \"Adrandom\": 0,\n" +
                "    \"AdCount\": 0\n" +
                "  }\n" +
                "}",
        SdkAdInitCallback
    )
}
