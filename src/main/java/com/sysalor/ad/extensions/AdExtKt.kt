/*
 * Gives ad work one shared background coroutine scope and logs failed ad loads. The two-thread
 * pool backs adDispatcher, which backs adScope, so every coroutine launched in adScope runs on one
 * of those two low-priority threads.
 */
package com.sysalor.ad.extensions

import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.util.adLogE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// Two low-priority worker threads shared by ad loading
val adExecutor: ExecutorService = Executors.newFixedThreadPool(2) { runnable ->
    Thread(runnable).also { it.priority = Thread.MIN_PRIORITY }
}

val adDispatcher: ExecutorCoroutineDispatcher = adExecutor.asCoroutineDispatcher()

/**
 * SupervisorJob stops one failing child coroutine from cancelling its siblings or the scope.
 */
val adScope: CoroutineScope = CoroutineScope(SupervisorJob() + adDispatcher)

/**
 * Logs the failed result's adBean fields and message as separate error lines, framed by two
 * divider lines.
 */
fun printLoadFailInfo(failAdResult: AdResult.FailAdResult) {
    adLogE("广告", "-------------------------------------------------------------------")
    adLogE("广告", "广告加载失败")
    adLogE("广告", "广告商:" + failAdResult.adBean.advertiser)
    adLogE("广告", "广告位:" + failAdResult.adBean.placement)
    adLogE("广告", "广告ID:" + failAdResult.adBean.id)
    adLogE("广告", "广告类型:" + failAdResult.adBean.adType)
    adLogE("广告", "错误信息:" + failAdResult.msg)
    adLogE("广告", "-------------------------------------------------------------------")
}
