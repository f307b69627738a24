/*
 * Keeps an in-memory cache of loaded ads, shared through a lazily created singleton and guarded by
 * one read-write lock. preload asks AdLoad to load each placement that has room and stores
 * successes through addCache. getCache removes and returns a matching entry, while hasCache and
 * isConfigured only query. A cached entry matches a placement when it has the same placement, its
 * id is among that placement's config ids, or its ad type equals the type of the placement's first
 * ad bean.
 */
package com.sysalor.ad

import com.sysalor.ad.adbase.AdPlacement
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.IdleTaskExecutor
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.util.adLog
import com.sysalor.ad.util.adLogE
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write

class AdManager {
    /**
     * Per-placement limits set by setCacheMaxSize; placements without an entry fall back to
     * maxCount.
     */
    private var cacheMaxSize = hashMapOf<String, Int>()
    var maxCount = 1
    private var cacheList = mutableListOf<AdResult.SuccessAdResult>()
    private val cacheLock = ReentrantReadWriteLock()

    private fun isRewarded(adType: String) = adType == "rewardedvideo" || adType == "rewardedInterstitial"

    private fun isRewarded(adBean: AdBean) = adBean.adType == "rewardedvideo" || adBean.adType == "rewardedInterstitial"

    private fun addCache(successAdResult: AdResult.SuccessAdResult) {
        cacheLock.write {
            val placement = successAdResult.adBean.placement
            var count = 0
            cacheList.forEach { result ->
                if (result.adBean.placement == placement || result.adBean.adType == successAdResult.adBean.adType) {
                    count++
                }
            }
            val maxSize = cacheMaxSize[placement] ?: maxCount
            // Example: maxCount 1, a rewardedvideo ad cached for A, and a rewardedvideo ad added
            // for B gives count 1, so A's entry is evicted first. Only one entry is removed per
            // add, so a lowered limit trims gradually.
            if (count >= maxSize) {
                // Limit reached: drop the first matching entry before adding the new one
                cacheList.firstOrNull {
                    it.adBean.placement == placement || it.adBean.adType == successAdResult.adBean.adType
                }?.let {
                    cacheList.remove(it)
                }
                cacheList.add(successAdResult)
            } else {
                cacheList.add(successAdResult)
            }
        }
    }

    private fun cacheSize(placement: String): Int {
        cacheLock.readLock().withLock {
            var count = 0
            // When the placement has no beans or its first bean has no type, the count stays 0 and
            // preload sees room.
            AdPlacement.getAdBeans(placement)?.firstOrNull()?.adType?.let { adType ->
                val configIds = AdPlacement.getConfigIds(placement).toHashSet()
                cacheList.forEach { result ->
                    if (result.adBean.placement == placement || configIds.contains(result.adBean.id) || result.adBean.adType == adType) {
                        count++
                    }
                }
            }
            return count
        }
    }

    private fun getCacheMaxSize(placement: String): Int {
        cacheLock.readLock().withLock {
            return cacheMaxSize[placement] ?: maxCount
        }
    }

    private fun info() {
        cacheLock.readLock().withLock {
            adLog("广告缓存", "当前缓存信息------>")
            cacheList.forEach {
                adLog("广告缓存", it.adBean.info())
            }
            adLog("广告缓存", "打印缓存信息结束------>")
        }
    }

    fun clearCache() {
        // Deferred, so entries added before the idle task runs are destroyed as well.
        IdleTaskExecutor.executeWhenIdle {
            cacheLock.write {
                cacheList.forEach { result ->
                    AdLoad.destroy(result)
                }
                cacheList.clear()
            }
        }
    }

    fun getCache(adPlacementId: String): AdResult.SuccessAdResult? {
        // Needs the write lock because it both removes the entry and rewrites its placement.
        cacheLock.write {
            var successAdResult: AdResult.SuccessAdResult? = null
            AdPlacement.getAdBeans(adPlacementId)?.firstOrNull()?.adType?.let { adType ->
                val configIds = AdPlacement.getConfigIds(adPlacementId).toHashSet()
                successAdResult = cacheList.firstOrNull {
                    it.adBean.placement == adPlacementId || configIds.contains(it.adBean.id) || it.adBean.adType == adType
                }
                // An entry cached for another placement or config id is handed out relabelled as
                // the requested placement.
                successAdResult?.adBean?.placement = adPlacementId
                if (successAdResult != null) {
                    cacheList.remove(successAdResult)
                }
            }
            return successAdResult
        }
    }

    fun hasCache(adPlacementId: String): Boolean {
        cacheLock.readLock().withLock {
            // Placements with no beans or no first-bean type report no cache.
            AdPlacement.getAdBeans(adPlacementId)?.firstOrNull()?.adType?.let { adType ->
                val configIds = AdPlacement.getConfigIds(adPlacementId).toHashSet()
                return cacheList.firstOrNull {
                    it.adBean.placement == adPlacementId || configIds.contains(it.adBean.id) || it.adBean.adType == adType
                } != null
            }
            return false
        }
    }

    fun isConfigured(adPlacementId: String): Boolean {
        // True only when AdLoad accepts the placement and a matching entry is already cached.
        return AdLoad.isConfigured(adPlacementId) && hasCache(adPlacementId)
    }

    fun preload(vararg placementIds: String) {
        try {
            // Prefers the activity over the application context and silently does nothing if
            // neither is set.
            val context = AdLoad.activity ?: AdLoad.context ?: return
            placementIds.forEach { placement ->
                if (cacheSize(placement) < getCacheMaxSize(placement)) {
                    if (AdLoad.isAvailable(placement)) {
                        AdLoad.load(context, placement, false, { adResult ->
                            if (adResult is AdResult.SuccessAdResult) {
                                addCache(adResult)
                                info()
                            } else {
                                adLog(TAG, "${adResult.adBean.placement}:${adResult.msg}")
                            }
                        })
                    } else {
                        adLog("广告缓存", "$placement" + "广告策略已限制展示，不进行预加载")
                    }
                } else {
                    adLog("广告缓存", "$placement" + "已达到最大缓存数量")
                }
            }
        } catch (t: Throwable) {
            adLogE(TAG, t.message)
        }
    }

    fun removeCache(adPlacementId: String) {
        cacheLock.write {
            // Removes only exact placement matches, unlike the broader matching used by getCache
            // and hasCache.
            val list = cacheList.filter { it.adBean.placement != adPlacementId }.toMutableList()
            cacheList.clear()
            cacheList.addAll(list)
        }
    }

    /**
     * Applies to later preload and addCache calls; entries already cached are not trimmed.
     */
    fun setCacheMaxSize(placementId: String, maxSize: Int) {
        cacheLock.write {
            cacheMaxSize[placementId] = maxSize
        }
    }

    companion object {
        const val TAG = "广告"
        /**
         * The constructor is public, so other instances keep separate caches from this one.
         */
        val instance: AdManager by lazy { AdManager() }
    }
}
