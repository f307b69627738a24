/*
 * Holds the ad library's process-wide settings in one lazily created, synchronized singleton and
 * forwards configuration JSON to AdPlacement, the AdStrategy and AdManager. init must run before
 * context is read, since context is lateinit and set only there. init stores the strategy and
 * limits, builds the global listener, then loads placement and strategy JSON when those strings
 * are non-empty. Strategy JSON is used twice: it is rewritten into an ad-config map and also
 * handed to the strategy itself.
 */
package com.sysalor.ad

import android.content.Context
import com.sysalor.ad.adbase.AdPlacement
import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.ad.util.adLog
import org.json.JSONArray
import org.json.JSONObject

class AdConfigure {
    companion object {
        const val TAG = "广告"
        val instance: AdConfigure by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdConfigure()
        }
    }

    lateinit var context: Context
        private set
    private var strategy: AdStrategy? = null
    var onGlobalListener:NormalAdListener?=null
    var isDebug: Boolean = false
        private set
    var isLog: Boolean = false
        private set

    var openAd: Boolean = true
        private set

    /**
     * 广告加载超时时间
     */
    var timeout: Long = 3 * 1000L

    /**
     * 广告加载最大并发数量
     */
    var maxConcurrentThreads: Int = 2
        private set

    /**
     * 广告策略实现
     */
    fun getAdStrategy() = strategy


    fun clearAdConfig() {
        AdPlacement.clearAdConfig(true)
    }

    /**
     * 初始化广告库
     */
    fun init(
        context: Context,
        strategy: AdStrategy,
        isDebug: Boolean = false,
        isLog: Boolean = false,
        timeout: Long = 3 * 1000L,
        maxConcurrentThreads: Int = 2,
        placementJson: String = "",
        strategyJson: String = "",
        globalListener: (NormalAdListener) -> Unit
    ) {
        this.context = context
        this.strategy = strategy
        this.isDebug = isDebug
        this.isLog = isLog
        this.timeout = timeout
        this.maxConcurrentThreads = maxConcurrentThreads
        // The caller's lambda configures a fresh NormalAdListener, which becomes the global
        // listener.
        onGlobalListener = NormalAdListener().also(globalListener)
        //加载广告位配置
        if (placementJson.isNotEmpty()) {
            this.setAdPlacement(placementJson)
        }
        //加载广告策略配置
        if (strategyJson.isNotEmpty()){
            this.setAdConfigs(strategyJson)
            this.setAdStrategy(strategyJson)
        }

        adLog(TAG, "初始化广告模块")
    }


    /**
     * 广告开关
     */
    fun openAd(openAd: Boolean) {
        this.openAd = openAd
    }

    fun setAdConfig(configJson: String) {
        AdPlacement.setAdConfig(configJson)
    }

    fun setAdPlacement(configJson: String) {
        AdPlacement.setPlacement(configJson)
    }

    fun setAdStrategy(strategyJson: String) {
        // Does nothing until init has stored a strategy.
        this.strategy?.setAdStrategy(strategyJson)
    }

    fun setCacheMaxSize(placementId: String, size: Int) {
        AdManager.instance.setCacheMaxSize(placementId, size)
    }

    /**
     * 从assets目录读取配置文件
     */
    fun setAssetPlacement(assetsPath: String) {
        AdPlacement.setAssetPlacement(assetsPath)
    }

    /**
     * Rewrites each top-level entry into a one-element array. For example, {"a":{"type":"x"}}
     * becomes {"a":[{"bl":100,"des":"","name":"x","type":"1"}]}, and name falls back to admob when
     * type is absent. Every value must be a JSON object or getJSONObject throws JSONException, and
     * text that is not a JSON object fails at the constructor.
     */
    private fun setAdConfigs(strategy:String?) {
        // 解析原始 JSON 数据
        val originalJson = JSONObject(strategy)

        // 创建结果 JSONObject
        val resultJson = JSONObject()

        // 遍历原始 JSON 的 keys
        val keys: Iterator<String> = originalJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val adObject: JSONObject = originalJson.getJSONObject(key)
            val type: String = adObject.optString("type", "admob") // 获取 type 字段

            // 创建转换后的对象
            val transformed = JSONArray()
            val adEntry = JSONObject().apply {
                put("bl", 100)
                put("des", "")
                put("name", type)
                put("type", "1")
            }
            transformed.put(adEntry)

            // 将转换后的对象放入新的 JSON 结构中
            resultJson.put(key, transformed)
        }


        // Only the top-level keys and each entry's type survive; every other field of an entry is
        // dropped before the config reaches AdPlacement.
        AdPlacement.setAdConfig(resultJson.toString())
    }



}
