/*
 * Feeds the ad strategy to BaseAdStrategy. Both placement checks return false while AdsSdk reports
 * ads suppressed, and otherwise defer to the base class. loadStrategyJson takes the ad_strategy
 * string from Firebase Remote Config, uses a built-in four-placement strategy when that string is
 * empty, and re-serializes it through JSONObject. getAdConfig refreshes the strategy and then
 * builds the ad module's config from the placement keys, so it must be called from a coroutine.
 */
package com.sysalor.quickart.ad

import cn.thinkingdata.strategy.task.a_2
import com.sysalor.ad.adbase.BaseAdStrategy
import com.sysalor.quickart.ad.bean.AdConfigBean
import com.sysalor.quickart.ad.bean.AdPlacementBean
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import logging.DebugLog
import org.json.JSONObject

class AdStrategyImpl : BaseAdStrategy() {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first accesses still create a
         * single instance.
         */
        val instance by lazy {
            AdStrategyImpl()
        }
    }

    /**
     * Suppression is checked before the base class, so a suppressed app reports every placement
     * unavailable; isConfigured below follows the same rule.
     */
    override fun isAvailable(adPlacementId: String) =
        if (AdsSdk.isAdsSuppressed()) false
        else super.isAvailable(adPlacementId)

    override fun isConfigured(adPlacementId: String) =
        if (AdsSdk.isAdsSuppressed()) false
        else super.isConfigured(adPlacementId)

    /**
     * Reads the strategy again (updateAdStrategy) and gives each of its placements one admob entry
     * at weight 100: the ad module's ad config.
     */
    suspend fun getAdConfig(): AdConfigBean {
        // Runs before strategyKeys so the keys are read after the refresh.
        updateAdStrategy()
        val adList = JsonObject()
        strategyKeys().forEach { placement ->
            adList.add(placement, JsonArray().apply { add(Gson().toJsonTree(AdPlacementBean(100, "", "admob", "1"))) })
        }
        return AdConfigBean(adList, "")
    }

    override fun loadStrategyJson(): String {
        var adBeanJson = FirebaseRemoteConfig.getInstance().getString("ad_strategy")
        if (adBeanJson.isNotEmpty()) {
            DebugLog.tree.log()
            a_2.j()
        }
        // An empty Remote Config value falls back to all four placements on admob, with Adrandom
        // and AdCount at 0.
        if (adBeanJson.isEmpty()) {
            DebugLog.tree.log()
            a_2.j()
            adBeanJson = "{\n" +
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
                    "}"
        }
        DebugLog.tree.log()
        a_2.j()
        // Parsing checks that the text is a JSON object and compacts it. If JSONObject throws, the
        // catch keeps adBeanJson as it was read, so the unparsed string is returned.
        try {
            // 用户的广告配置，根据ad_placement_id作为key-value的形式对应广告数据
            val adBean = JSONObject(adBeanJson)
            // 默认的广告配置
            val defaultAdBean = JSONObject("{}")
            // 将默认配置中的广告位写入用户配置，已有的会被覆盖
            defaultAdBean.keys().forEach { key ->
                adBean.put(key, defaultAdBean[key])
            }
            // 转换成字符串，返回给SDK做广告的配置
            adBeanJson = adBean.toString()
        } catch (t: Throwable) {
            DebugLog.tree.log()
            a_2.j()
        }

        return adBeanJson
    }
}
