/*
 * Limits how many ad loads run at once with a counting semaphore sized by maxConcurrentThreads
 * (default 2), and keeps atomic counters of active, queued and attempted loads for logs and
 * statistics. Only the semaphore decides whether a load may start; the counters never gate
 * anything. Callers either pair tryAcquireLoadPermit with releaseLoadPermit themselves, or pass a
 * block to execute. Execute waits for a permit, runs the block on the calling thread and releases
 * the permit afterwards.
 */
package com.sysalor.ad.adbase

import com.sysalor.ad.util.adLog
import com.sysalor.ad.util.adLogE
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 广告加载线程管理器 控制广告加载的线程数量
 */
class AdThreadManager(
    private val maxConcurrentThreads: Int = 2
) {
    private val loadSemaphore = Semaphore(maxConcurrentThreads)
    private val activeCounter = AtomicInteger(0)
    private val queuedCounter = AtomicInteger(0)
    private val totalAttemptedCounter = AtomicInteger(0)

    companion object {
        // Lazily built on first access, always with the default limit of 2.
        val instance: AdThreadManager by lazy { AdThreadManager() }
    }

    /**
     * 获取当前活跃的加载线程数
     */
    fun getActiveLoads(): Int = activeCounter.get()

    /**
     * 获取最大并发线程数
     */
    fun getMaxConcurrentLoads(): Int = maxConcurrentThreads

    /**
     * 获取等待队列中的加载请求数
     */
    fun getQueuedLoads(): Int = queuedCounter.get()

    /**
     * 获取总共尝试的加载次数
     */
    fun getTotalLoadsAttempted(): Int = totalAttemptedCounter.get()

    /**
     * 尝试获取加载许可
     */
    fun tryAcquireLoadPermit(placementId: String): Boolean {
        totalAttemptedCounter.incrementAndGet()
        val acquired = loadSemaphore.tryAcquire()
        if (acquired) {
            activeCounter.incrementAndGet()
            adLog("广告", "Permit acquired for: $placementId. Active: ${activeCounter.get()}, Available: ${loadSemaphore.availablePermits()}")
        } else {
            adLogE("广告", "No available permit for: $placementId. Active: ${activeCounter.get()}, Queued: ${queuedCounter.get()}")
            // Unlike execute, a refused attempt here leaves queued raised, so the count also
            // includes refusals from this path until resetStatistics.
            queuedCounter.incrementAndGet()
        }
        return acquired
    }

    /**
     * 释放加载许可
     */
    fun releaseLoadPermit(placementId: String) {
        // Call only after tryAcquireLoadPermit returned true. Semaphore.release has no owner
        // check, so an extra call adds a permit beyond maxConcurrentThreads and drives active
        // below zero.
        activeCounter.decrementAndGet()
        loadSemaphore.release()
        adLog("广告", "Permit released for: $placementId. Active: ${activeCounter.get()}, Available: ${loadSemaphore.availablePermits()}")
    }

    /**
     * 执行加载操作（同步方式）
     * @param timeout 超时时间（毫秒）
     */
    fun execute(
        placementId: String,
        operation: () -> Unit,
        timeout: Long = 5000L,
    ): Boolean {
        totalAttemptedCounter.incrementAndGet()
        queuedCounter.incrementAndGet()
        // Blocks the calling thread. With 2 loads active and the default 5000 ms, a third caller
        // waits up to 5 s, then returns false.
        val acquired = loadSemaphore.tryAcquire(1, timeout, TimeUnit.MILLISECONDS)
        if (!acquired) {
            queuedCounter.decrementAndGet()
            adLogE("广告", "Load timeout for placement: $placementId. Active: ${activeCounter.get()}, Queued: ${queuedCounter.get()}, Total attempted: ${totalAttemptedCounter.get()}")
            return false
        }

        activeCounter.incrementAndGet()
        queuedCounter.decrementAndGet()
        return try {
            adLog("广告", "Starting load for: $placementId. Active: ${activeCounter.get()}, Queued: ${queuedCounter.get()}")
            operation()
            true
        } catch (e: Exception) {
            adLogE("广告", "Load operation failed for: $placementId", e)
            false
        } finally {
            activeCounter.decrementAndGet()
            loadSemaphore.release()
            adLog("广告", "Finished load for: $placementId. Active: ${activeCounter.get()}, Queued: ${queuedCounter.get()}")
        }
    }

    /**
     * 检查是否有可用的加载资源
     */
    fun hasAvailableSlots(): Boolean {
        // A snapshot only; another thread may take the slot before the caller acts on it.
        return loadSemaphore.availablePermits() > 0
    }

    /**
     * 获取加载统计信息
     */
    fun getStatistics(): String {
        return "AdLoadThreadManager[max=$maxConcurrentThreads, active=${activeCounter.get()}, queued=${queuedCounter.get()}, total=${totalAttemptedCounter.get()}]"
    }

    /**
     * 重置统计
     */
    fun resetStatistics() {
        // The active count is left alone because it mirrors permits that are still held.
        totalAttemptedCounter.set(0)
        queuedCounter.set(0)
    }
}
