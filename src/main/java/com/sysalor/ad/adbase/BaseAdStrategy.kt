package com.sysalor.ad.adbase

import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.ad.util.adLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.random.Random
import org.json.JSONObject
import java.util.HashMap

abstract class BaseAdStrategy : AdStrategy {

    companion object {
        private const val TAG = "广告策略"
    }

    /**
     * Volatile so that a map swapped in by setAdStrategy on the IO thread is seen by readers on
     * other threads.
     */
    @Volatile
    var adStrategyMap: Map<String, AdStrategyConfig> = mapOf()

    /**
     * 判断广告位是否可用：AdCount=0 或本地展示次数 < AdCount（无策略时按 2 次计），
     * 且 AdRandom != 0 即可。
     */
    override fun isAvailable(adPlacementId: String): Boolean {
        val cfg = adStrategyMap[adPlacementId]
        val showCount = AdShowRecord.getShowCount(adPlacementId)
        // && binds tighter than ||. With no config, the limit is 2 and cfg?.adRandom is null (not
        // 0), so showCount 1 gives true and 2 gives false.
        return (cfg?.adCount == 0 && cfg?.adRandom != 0) || showCount < (cfg?.adCount ?: 2) && cfg?.adRandom != 0
    }

    /**
     * 广告位是否需要展示广告：
     * 1. 无策略不展示；
     * 2. 随机数 (1-100) 大于 AdRandom 不展示；
     * 3. AdCount==0 视为无限制，或尚未展示过，或展示次数 < AdCount 时展示。
     */
    override fun isConfigured(adPlacementId: String): Boolean {
        val cfg = adStrategyMap[adPlacementId]
        if (cfg == null) {
            adLog(TAG, "当前广告位：$adPlacementId,策略为空，不展示广告")
            return false
        }
        val showCount = AdShowRecord.getShowCount(adPlacementId)
        // The upper bound is exclusive, so random is 1..100. AdRandom of 100 always passes, and 0
        // never does.
        val random = Random.nextInt(1, 101)

        val isRandomadd = random <= cfg.adRandom

        adLog(
            TAG,
            "广告位:$adPlacementId,随机数random：${random},配置AdRandom:${cfg.adRandom}"
        )

        if (!isRandomadd) {
            adLog(TAG, "随机数 $random 不在配置区间 adRandom:${cfg.adRandom}，不展示广告")
            return false
        }

        // With AdCount 3, counts 0, 1 and 2 show and 3 stops.
        val isConfigured = cfg.adCount == 0 || showCount == 0 || showCount < cfg.adCount
        adLog(
            TAG,
            "${if (isConfigured) "展示" else "不展示"}广告，当前次数：$showCount,配置次数:${if (cfg.adCount == 0) "无限制" else cfg.adCount}"
        )
        return isConfigured

    }

    /**
     * 由子类提供策略 JSON。
     */
    abstract fun loadStrategyJson(): String

    /**
     * 从 JSON 解析为纯 Map（无锁、无 Gson），解析出错时保留已解析的部分。
     */
    fun parse(strategyJson: String): Map<String, AdStrategyConfig> {
        val map = HashMap<String, AdStrategyConfig>()
        // Bad JSON is swallowed. Entries read before the failure stay, and unparsable input yields
        // an empty map; setAdStrategy keeps the old one for unparsable input.
        runCatching {
            val root = JSONObject(strategyJson)
            val keys = root.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                // Non-object values are skipped.
                val o = root.optJSONObject(k) ?: continue
                // The lowercase key wins. If both keys are missing, AdCount is 0 (unlimited) and
                // AdRandom is 100 (every draw passes).
                val adCount = o.optInt("adCount", o.optInt("AdCount", 0))
                val adRandom = o.optInt("adRandom", o.optInt("Adrandom", 100))
                map[k] = AdStrategyConfig(adCount, adRandom)
            }
        }
        return map
    }

    override fun setAdStrategy(strategyJson: String) {
        runCatching { JSONObject(strategyJson) }
            .onSuccess { adStrategyMap = parse(strategyJson) }
            .onFailure { adLog(TAG, "策略 JSON 解析失败，保留原策略：${it.message}") }
    }

    /** 在 IO 线程从 loadStrategyJson() 读取 JSON，parse 后写入。 */
    open suspend fun updateAdStrategy() {
        withContext(Dispatchers.IO) {
            val json = loadStrategyJson()
            setAdStrategy(json)
        }
    }

    fun getStrategyConfig(adPlacementId: String): AdStrategyConfig? {
        return adStrategyMap[adPlacementId]
    }

    fun strategyKeys(): Set<String> {
        return adStrategyMap.keys
    }
}
