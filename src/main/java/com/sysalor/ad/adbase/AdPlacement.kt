/*
 * Builds, for each ad placement id, a list of AdBean by matching an incoming config JSON against a
 * local placement JSON and stores the lists in a shared map. setPlacement or setAssetPlacement
 * must run before setAdConfig, because the local JSON starts empty and any placement missing from
 * it gets no entry. setAdConfig empties the map, then fills it with the placements that parse, and
 * getAdBeans and getConfigIds read it. The ignore list spares placements during
 * clearAdConfig(true), while the exclude list keeps placements out at parse time.
 */
package com.sysalor.ad.adbase

import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.type.AdSize
import com.sysalor.ad.util.FileUtil
import com.sysalor.ad.util.adLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * @description 用于配置广告位信息
 */
object AdPlacement {

    const val TAG = "广告位配置"

    /**
     * Maps a placement id to its beans; setAdConfig, clearAdConfig and getAdBeans hold the object
     * lock while using it.
     */
    private val hashMap: HashMap<String?, List<AdBean>?> = HashMap()

    /*忽略的广告位列表*/
    private val ignores = ArrayList<String>()

    /*移除广告位列表*/
    private val excludes = ArrayList<String>()

    /**
     * Each key is a placement id whose object maps platform names (including "custom") to arrays
     * of adId/width/height entries, plus an optional placement-wide "adType".
     */
    private var configJSON = JSONObject()

    /**
     * 配置广告信息
     *
     * @param configJson
     * 示例
     *  {
     *    "0002": [
     *      {
     *        "adId": "ca-app-pub-0000000000000000/0000000000",
     *        "adType": "1",
     *        "adstrategyId": "0",
     *        "height": 40,
     *        "name": "facebook",
     *        "type": "1",
     *        "width": -1
     *      }
     *    ],
     *    "00020": [
     *      {
     *        "adId": "ca-app-pub-0000000000000000/0000000000",
     *        "adType": "1",
     *        "adstrategyId": "0",
     *        "height": 50,
     *        "name": "facebook",
     *        "type": "1",
     *        "width": -1
     *      }
     *    ]
     *  }
     *
     *  AdConfig.Json 中不存在的广告位将被忽略
     *
     */
    @JvmStatic
    fun setAdConfig(configJson: String) {
        // The map is cleared before parsing, so a malformed string or a non-array value leaves it
        // empty or only partly filled; the error is only logged.
        try {
            synchronized(this) {
                adLog(TAG, "开始配置广告")
                /*清除广告配置*/
                clearAdConfig(false)
                /*设置广告配置*/
                setAdConfig(JSONObject(configJson))
                adLog(TAG, "配置广告结束")
            }
        } catch (e: Exception) {
            adLog(TAG, "添加广告配置失败:" + e.message)
        }
    }

    /**
     * 配置广告
     */
    private fun setAdConfig(config: JSONObject) {
        // Keys whose parse returns null are not stored, so after the clear they stay absent.
        for (key in config.keys()) {
            val adConfigs = config.getJSONArray(key)
            parseAdConfigElement(key, adConfigs)?.let {
                hashMap[key] = it
                adLog(TAG, "成功配置广告位:$key")
            }
        }
    }

    /**
     * 清除广告配置
     *
     * @param useIgnoreList 是否使用忽略列表模式
     * 当该模式成立的时候 除了存在忽略列表中的广告位 其余广告位配置全部清除
     * 否则清除当前列表中所有配置
     *
     */
    @JvmStatic
    fun clearAdConfig(useIgnoreList: Boolean) {
        synchronized(this) {
            if (useIgnoreList) {
                adLog(TAG, "清空广告配置执行忽略列表")
                adLog(TAG, "开始执行。。。。")
                // filter and map build new lists first, so the removals run after iterating the
                // entries rather than during it.
                hashMap.entries
                    .filter { !ignores.contains(it.key) }//排除忽略列表的广告
                    .map { it.key }//收集key
                    .map { hashMap.remove(it) }
                adLog(TAG, "执行完成。。。。")
            } else {
                /*清除所有广告配置*/
                hashMap.clear()
            }
        }
    }

    /**
     * 开始配置广告
     *
     * @param placementId 广告位
     * @param array       广告位信息
     */
    private fun parseAdConfigElement(
        placementId: String,
        array: JSONArray
    ): List<AdBean>? {
        try {
            // Every path below either continues, returns null or returns a list, and the continue
            // case is the same for each i, so only the first element decides the result.
            for (i in 0 until array.length()) {
                val jsonObject =
                    array.getJSONObject(i)
                // Any type other than "1" reads the local "custom" array and copies img, link and
                // des onto each bean.
                val type = jsonObject.optString("type", "1")
                var adPlatform = jsonObject.optString("name")
                val img = jsonObject.optString("img", "")
                val des = jsonObject.optString("des", "")
                val link = jsonObject.optString("link", "")
                val name = jsonObject.optString("name", "")
                val adStrategyId = jsonObject.optString("adstrategyId", "")
                if ("1" != type) {
                    adPlatform = "custom"
                }

                // This check does not depend on i, so a missing placement skips every element and
                // the method returns null.
                if (!configJSON.has(placementId)) {
                    adLog(
                        TAG,
                        "AdConfig.Json 未配置当前广告位数据 :$placementId, 请检查AdConfig.Json文件"
                    )
                    continue
                }

                val localConfig = configJSON.getJSONObject(placementId)
                if (!localConfig.has(adPlatform)) {
                    return null
                }

                /*排除列表中的广告位不进行配置*/
                if (excludes.contains(placementId)) {
                    adLog(TAG, "广告位:$placementId, 已经被添加到忽略列表")
                    return null
                }

                val configIDs = localConfig.getJSONArray(adPlatform)
                // A non-empty placement-level adType overrides each entry's own; for example "2"
                // here wins over an entry's "1".
                val adType = localConfig.optString("adType", "")
                val adBeans = ArrayList<AdBean>()
                for (index in 0 until configIDs.length()) {
                    val config = configIDs.getJSONObject(index)
                    val adId = config.optString("adId", "")
                    // Size comes from the local entry, not the incoming one; absent values give
                    // AdSize(-1, 50).
                    val width = config.optInt("width", -1)
                    val height = config.optInt("height", 50)
                    val elementAdType =
                        if (adType.isNullOrEmpty()) config.optString("adType", "") else adType
                    adBeans.add(AdBean().apply {
                        this.adType = elementAdType
                        this.advertiser = adPlatform
                        this.placement = placementId
                        this.id = adId
                        this.adSize = AdSize(width, height)
                        this.name = name
                        this.adstrategyId = adStrategyId
                        if ("custom" == adPlatform) {
                            this.img = img
                            this.link = link
                            this.des = des
                        }
                    })
                }
                // An empty local array yields an empty list, which is still stored.
                return adBeans
            }

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }

    /**
     * Checked only when parsing, so the change takes effect on the next setAdConfig; duplicates
     * are kept, and removeExcluded drops only one of them.
     */
    fun addExcluded(adPlacementId: String) {
        excludes.add(adPlacementId)
    }

    /**
     * Replaces the whole ignore list rather than appending to it.
     */
    fun addIgnored(vararg adPlacement: String) {
        ignores.clear()
        adPlacement.forEach { ignores.add(it) }
    }

    fun getAdBeans(adPlacement: String) = synchronized(this) { hashMap[adPlacement] }

    /**
     * Returns an empty list for an unknown or empty placement; the ids follow the local array
     * order.
     */
    fun getConfigIds(adPlacementId: String): List<String> {
        val adBeans = getAdBeans(adPlacementId)
        val configIds = mutableListOf<String>()
        if (!adBeans.isNullOrEmpty()) {
            adBeans.forEach {
                configIds.add(it.id)
            }
        }
        return configIds
    }

    fun isIgnored(adPlacementId: String) = ignores.contains(adPlacementId)

    fun removeExcluded(adPlacementId: String) {
        excludes.remove(adPlacementId)
    }

    /**
     * The next setAdConfig can add the placement back.
     */
    fun removePlacement(adPlacementId: String) {
        hashMap.remove(adPlacementId)
    }

    /**
     * On failure the previous local config stays in place.
     */
    fun setAssetPlacement(assetsPath: String) {
        try {
            configJSON = JSONObject(
                FileUtil.getAssetsFile(
                    AdConfigure.instance.context,
                    assetsPath
                )
            )
            adLog(TAG, "初始化广告位配置成功")
        } catch (e: Exception) {
            adLog(TAG, "初始化广告位配置失败")
            adLog(TAG, e.message)
        }
    }

    /**
     * Same as setAssetPlacement, but parses the given string directly; any Throwable is caught and
     * only logged.
     */
    fun setPlacement(configJson: String) {
        try {
            configJSON = JSONObject(configJson)
            adLog(TAG, "初始化广告位配置成功")
        } catch (throwable: Throwable) {
            adLog(TAG, "初始化广告位配置失败")
            adLog(TAG, throwable.message)
        }
    }
}
