/*
 * Decides whether an ad placement may show an ad, using per-placement rules loaded as JSON and a
 * per-placement count of shows. getAdConfig loads rules from Firebase Remote Config, falls back to
 * a bundled asset, and merges a second bundled asset over them. It stores the result in
 * adStrategyMap and returns an ad config with one fixed entry per placement. recordShow and
 * clearRecord keep the counts in adStrategyInfo. isAvailable and isConfigured read both maps, so
 * isConfigured returns false for every placement until rules are loaded or passed to
 * setAdStrategy.
 */
package com.sysalor.did.ad

import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.did.App
import com.sysalor.did.ad.bean.AdConfigBean
import com.sysalor.did.ad.bean.AdPlacementBean
import com.sysalor.did.ad.bean.AdStrategyBean
import com.sysalor.did.utils.AssetsUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.random.Random

/**
 * 广告投放策略
 */
class AdStrategyImpl : AdStrategy {
    companion object {
        const val TAG = "广告策略"

        /**
         * Single shared instance created on first access; both maps live in it, so counts persist
         * across callers.
         */
        val instance by lazy { AdStrategyImpl() }
    }

    //广告放置点控制逻辑Map
    private val adStrategyMap = hashMapOf<String, AdStrategyBean>()

    //广告控制逻辑临时Map
    private val adStrategyInfo = hashMapOf<String, Int>()

    private suspend fun getAdStrategyMap(): Map<String, AdStrategyBean> {
        val newMap = getAdStrategy()
        // Clearing first drops placements missing from the new rules instead of keeping stale
        // ones.
        adStrategyMap.clear()
        adStrategyMap.putAll(newMap)
        return newMap
    }

    /**
     * 请求广告策略
     *
     * strategy: 广告策略
     * extra: 额外广告策略
     */
    private suspend fun getAdStrategy(): HashMap<String, AdStrategyBean> =
        withContext(Dispatchers.IO) {
            // isDebugService returns false, so the AdStrategy key is the one read.
            val jsonString = if (isDebugService()) {
                FirebaseRemoteConfig.getInstance().getString("AdStrategyTest")
            } else {
                FirebaseRemoteConfig.getInstance().getString("AdStrategy")
            }.ifEmpty {
                AssetsUtil.getAssetsFile(App.app, "ad/GPAdStrategy.json")
            }

            val adStrategyBeanHashMap = hashMapOf<String, AdStrategyBean>()
            try {
                val json = JSONObject(jsonString)
                json.keys().forEach {
                    // Each top-level key is a placement id whose value is parsed as one
                    // AdStrategyBean.
                    Gson().fromJson(json.getString(it), AdStrategyBean::class.java)
                        ?.let { adStrategyBean ->
                            adStrategyBeanHashMap[it] = adStrategyBean
                        }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                AssetsUtil.getAssetsFile(App.app, "ad/GPAdStrategyExtra.json")
                    .let { default ->
                        adStrategyBeanHashMap.putAll(getAdStrategyMap(default))
                    }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@withContext adStrategyBeanHashMap
        }

    /**
     * Parses a JSON object of placement id to strategy; malformed input yields an empty map, so
     * callers merging it change nothing.
     */
    private fun getAdStrategyMap(jsonValue: String): Map<String, AdStrategyBean> {
        return try {
            val json = JSONObject(jsonValue)
            val adStrategyBeanHashMap = hashMapOf<String, AdStrategyBean>()
            json.keys().forEach {
                Gson().fromJson(json.getString(it), AdStrategyBean::class.java)
                    ?.let { adStrategyBean ->
                        adStrategyBeanHashMap[it] = adStrategyBean
                    }
            }
            adStrategyBeanHashMap
        } catch (e: Exception) {
            hashMapOf()
        }
    }

    /**
     * 获取广告策略
     */
    suspend fun getAdConfig(): AdConfigBean = withContext(Dispatchers.IO) {
        val preData = JsonObject()
        // Loading here also refreshes adStrategyMap, so this call is one way to make isConfigured
        // return true.
        getAdStrategyMap().onEach {
            // Every placement gets the same single-entry list; the loaded bean's values are not
            // used here.
            val items1 = AdPlacementBean(
                100,
                "",
                "admob",
                "1"
            )
            val adlist = JsonArray()
            adlist.add(JsonParser.parseString(Gson().toJson(items1)))
            preData.add(it.key, adlist)
        }
        return@withContext AdConfigBean(preData, "en")
    }

    /**
     * 广告展示了一次，记录 +1
     */
    fun recordShow(adPlacementId: String) {
        // A placement with no recorded show starts at 0.
        val recordShowInt = adStrategyInfo[adPlacementId] ?: 0
        adStrategyInfo[adPlacementId] = recordShowInt + 1
    }

    /** A strategy handed over as JSON (the ad module's form): its placements join the map. */
    override fun setAdStrategy(strategy: String) {
        // putAll keeps placements absent from the given JSON and overwrites those present; bad
        // JSON adds nothing.
        adStrategyMap.putAll(getAdStrategyMap(strategy))
    }

    override fun isAvailable(adPlacementId: String): Boolean {
        // VIP users are refused by both checks.
        if (App.app.isVip()) return false
        val placementBean = adStrategyMap[adPlacementId]
        val recordShowInt = adStrategyInfo[adPlacementId] ?: 0
        // With no rules, adCount defaults to 2 and adRandom is null, not 0, so ads pass while
        // fewer than 2 are recorded. adCount 0 with nonzero adRandom is unlimited. Otherwise the
        // count must stay below adCount, e.g. adCount 3 after 3 shows gives false. No random roll
        // is made here.
        return (placementBean?.adCount == 0 && placementBean.adRandom != 0)
                || (recordShowInt < (placementBean?.adCount ?: 2) && placementBean?.adRandom != 0)
    }

    override fun isConfigured(adPlacementId: String): Boolean {
        if (App.app.isVip()) return false

        // Unlike isAvailable, a placement without loaded rules is never configured.
        val placementBean = adStrategyMap[adPlacementId] ?: return false
        val recordShowInt = adStrategyInfo[adPlacementId] ?: 0
        //一共投放了几次广告  0为无限投放
        val adCount = placementBean.adCount
        //实际投放概率
        val adRandom = placementBean.adRandom
        //获取随机数 1-100
        val randomInt = Random.nextInt(1, 101)
        // Nextint's upper bound is exclusive, so the roll is 1 to 100; an adRandom of 100 always
        // passes and 0 never does.
        return randomInt <= adRandom && (adCount == 0 || recordShowInt == 0 || recordShowInt < adCount)
    }

    fun clearRecord(placement: String) {
        // Resetting to 0 lets the count checks in both methods pass again for this placement.
        adStrategyInfo[placement] = 0
    }

    private fun isDebugService(): Boolean = false
}
