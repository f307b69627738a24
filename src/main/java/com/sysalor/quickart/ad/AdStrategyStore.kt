/*
 * Keeps ad strategies keyed by placement id, parsed from JSON into AdStrategyBean, and decides
 * whether a placement may show an ad; both checks return false for VIP users. setAdStrategy,
 * updateAdStrategy and loadAdStrategyMap each replace the whole map. isAvailable and isConfigured
 * combine the stored bean with the placement's count in showCounts, which this class reads but
 * never increments.
 */
package com.sysalor.quickart.ad

import cn.thinkingdata.strategy.task.a_2
import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.quickart.ad.bean.AdStrategyBean
import com.google.gson.Gson
import share.intent.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.strategy.tasks.TaskHolder
import kotlin.random.Random

class AdStrategyStore : AdStrategy {
    companion object {
        /**
         * Shared instance, built on first access; Kotlin's default lazy initialization is
         * synchronized.
         */
        val INSTANCE: AdStrategyStore by lazy { AdStrategyStore() }

        suspend fun loadAdStrategyMap(adStrategyStore: AdStrategyStore): HashMap<String, AdStrategyBean> {
            // The map is cleared before the suspended parse. Checks made in the meantime see no
            // strategy, so isAvailable falls back to the default limit of 2 shows and isConfigured
            // returns false.
            adStrategyStore.strategyMap.clear()//清空老数据
            val strategyMap = withContext(Dispatchers.IO) { parseStrategyMap(adStrategyStore) }
            adStrategyStore.strategyMap.putAll(strategyMap)
            return strategyMap
        }

        /**
         * Never throws: entries that Gson maps to null are skipped, and any exception discards
         * partial results and returns an empty map.
         */
        fun parseStrategyMap(adStrategyStore: AdStrategyStore): HashMap<String, AdStrategyBean> {
            var map = HashMap<String, AdStrategyBean>()
            try {
                val jsonObject = JSONObject("{}")
                map = HashMap()
                for (adPlacementId in jsonObject.keys()) {
                    val adStrategyJson = jsonObject.getString(adPlacementId)
                    Gson().fromJson(adStrategyJson, AdStrategyBean::class.java)?.let {
                        map[adPlacementId] = it
                    }
                }
            } catch (e: Exception) {
                map = HashMap()
            }
            return map
        }
    }

    private var strategyMap = HashMap<String, AdStrategyBean>()
    /**
     * A placement missing from this map counts as 0 shows.
     */
    var showCounts = HashMap<String, Int>()//保存了每个广告单元的展示次数

    suspend fun updateAdStrategy() {
        strategyMap.clear()//清空老数据
        val map: HashMap<String, AdStrategyBean> =
            withContext(Dispatchers.IO) { parseStrategyMap(this@AdStrategyStore) }
        strategyMap.putAll(map)
    }


    /**
     * With no strategy, 1 show gives true and 2 shows give false. adCount 0 with adRandom 50 means
     * unlimited, so true. adCount 0 with adRandom 0 gives false, because showCount < 0 never
     * holds. adCount 3 with 2 shows gives true.
     */
    override fun isAvailable(adPlacementId: String): Boolean {
        //获取是否是会员
        val isSub = AppContext.getInstance().isVip()

        if (isSub) {//是会员
            return false
        }
        val adStrategyBean = strategyMap[adPlacementId]
        val showCount = showCounts[adPlacementId] ?: 0
        return if (adStrategyBean != null && adStrategyBean.adCount == 0 && adStrategyBean.adRandom != 0) {
            //不限次数的情况下可以展示
            true
        } else {
            //广告展示次数小于展示限制  广告展示概率不为0 表示可以展示
            showCount < (adStrategyBean?.adCount ?: 2) && (adStrategyBean == null || adStrategyBean.adRandom != 0)
        }
    }

    override fun isConfigured(adPlacementId: String): Boolean {
        //获取是否是会员
        val isSub = AppContext.getInstance().isVip()
        if (isSub) {//是会员
            return false
        }
        val adStrategyBean = strategyMap[adPlacementId]
        if (adStrategyBean == null) {
            TaskHolder.defaultTask.o("广告策略")
            a_2.j()
            return false
        }
        val logTask = TaskHolder.defaultTask
        logTask.o("广告策略")
        a_2.j()
        val showCount = showCounts[adPlacementId] ?: 0
        //随机值小于等于广告展示概率时 显示内部广告
        val showInternal = Random.nextInt(1, 101) <= adStrategyBean.adRandom
        logTask.o("广告策略")
        a_2.j()
        return if (showInternal) {//展示内部广告
            //不限次数的情况下可以展示
            //过滤了会员 所以只需要看是否限制了展示次数 再判断展示次数够不够
            //广告不限制次数、还未展示过或者展示次数小于限制次数时 返回true 代表可以展示广告
            val available = !(adStrategyBean.adCount != 0 && showCount != 0 && showCount >= adStrategyBean.adCount)
            logTask.o("广告策略")
            a_2.j()
            available
        } else {
            logTask.o("广告策略")
            a_2.j()
            false
        }
    }

    override fun setAdStrategy(strategyJson: String) {
        // Unlike the companion parser, malformed JSON throws here, before the map is
        // cleared.
        val jsonObject = JSONObject(strategyJson)
        // Entries are collected in a local map first, so a getString or Gson failure on any entry
        // also leaves the current strategies untouched.
        val map: MutableMap<String, AdStrategyBean> = HashMap()
        for (adPlacementId in jsonObject.keys()) {
            val adStrategyJson = jsonObject.getString(adPlacementId)
            Gson().fromJson(adStrategyJson, AdStrategyBean::class.java)?.let {
                map[adPlacementId] = it
            }
        }
        strategyMap.clear()//清空老数据
        strategyMap.putAll(map)
    }
}
