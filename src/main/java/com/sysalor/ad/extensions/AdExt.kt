/*
 * Sets up one shared pool of two low-priority threads and exposes it as a coroutine dispatcher and
 * scope for ad work. It also logs a failed ad result as a framed block of its bean fields and
 * message through the error logger.
 */
package com.sysalor.ad.extensions

import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.util.adLogE

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 广告线程池
 */
val adExecutor: ExecutorService = Executors.newFixedThreadPool(2) { runnable ->
    val t = Thread(runnable)
    // Minimum priority is only a scheduling hint to the platform.
    t.priority = Thread.MIN_PRIORITY
    t
}

val adDispatcher = adExecutor.asCoroutineDispatcher()
/**
 * SupervisorJob keeps one failing child coroutine from cancelling the scope or its siblings.
 */
val adScope = CoroutineScope(SupervisorJob() + adDispatcher)

/**
 * 打印加载失败的信息
 */
fun printLoadFailInfo(failAdResult: AdResult.FailAdResult) {
    adLogE("广告", "-------------------------------------------------------------------")
    adLogE("广告", "广告加载失败")
    adLogE("广告", "广告商:${failAdResult.adBean.advertiser}")
    adLogE("广告", "广告位:${failAdResult.adBean.placement}")
    adLogE("广告", "广告ID:${failAdResult.adBean.id}")
    adLogE("广告", "广告类型:${failAdResult.adBean.adType}")
    adLogE("广告", "错误信息:${failAdResult.msg}")
    adLogE("广告", "-------------------------------------------------------------------")
}
