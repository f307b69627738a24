/*
 * Obtains a points user id from the server and keeps it in local preferences, then forwards every
 * other points request to same-named top-level functions in this package. requestPointId settles
 * the passive point id and package type, posts them through ApiClient.encryptedPost, and on a
 * retCode of 1 with a non-blank pointId stores that id along with any register bonus and expiry
 * days found in the response. checkRetCode can be run on any response string and wipes the stored
 * id through clearPointId when retCode is 2. Each outcome of the request is passed to AppStatics.h
 * as its own label.
 */
package com.sysalor.points.api

import pointsconfig.PointsConfig
import helper.PointsPrefs
import kotlin.reflect.AppStatics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import org.json.JSONObject

/**
 * 积分相关 API 封装
 */
object PointsApi {

    /**
     * A Kotlin Mutex suspends waiters instead of blocking the thread and is not reentrant, so a
     * holder that tries to lock it again suspends forever.
     */
    internal val mutex = Mutex()

    @Volatile
    internal var syncCounter = 0

    /**
     * retCode 为 2 时清除本地 pointId
     */
    internal fun checkRetCode(responseString: String?) {
        try {
            // A null response returns at once without touching the stored id; text that is not
            // valid JSON throws here and ends in the catch below.
            val json = JSONObject(responseString ?: return)
            // optInt falls back to 0 when retCode is missing or not numeric, so only an explicit 2
            // clears the id.
            val retCode = json.optInt("retCode")
            if (retCode == 2) {
                clearPointId()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * pointId请求
     */
    internal suspend fun requestPointId(
        passivePointId: String,
        passivePkgType: String,
    ): String? {
        AppStatics.h("初始化_积分_开始请求")
        // A non-empty argument overwrites the stored value, while an empty one reuses it; e.g. a
        // first call with "abc" saves it and a later call with "" still sends "abc".
        val pid = if (passivePointId.isEmpty()) {
            PointsPrefs.getPointsString("passive_point_id", "")
        } else {
            PointsPrefs.savePointsString("passive_point_id", passivePointId)
            passivePointId
        }
        val pkgType = if (passivePkgType.isEmpty()) {
            PointsPrefs.getPointsString("passive_pkg_type", "")
        } else {
            PointsPrefs.savePointsString("passive_pkg_type", passivePkgType)
            passivePkgType
        }
        // linkedMapOf keeps insertion order, so the two parameters are handed on in the order
        // written here.
        val paramsMap = linkedMapOf(
            "passivePointId" to pid,
            "passivePkgType" to pkgType,
        )
        // Only cancellation is caught at this level, and it is rethrown so the calling coroutine
        // still ends; any other exception from encryptedPost reaches the caller instead of
        // producing null.
        try {
            val responseString =
                ApiClient.encryptedPost("/point/user/getNewUserPointInfo.htm?osType=1", paramsMap)
            // Stays null on every failure path, so the caller gets null whether the network, the
            // retCode or the parse failed.
            var pointId: String? = null
            if (responseString.isNullOrBlank()) {
                AppStatics.h("初始化_积分_请求失败")
                AppStatics.h("初始化_积分_请求失败_网络")
            } else {
                try {
                    val json = JSONObject(responseString)
                    // Defaulting to -1 means a response with no retCode is logged as retCode_-1
                    // and treated as a failure.
                    val retCode = json.optInt("retCode", -1)
                    if (retCode != 1) {
                        AppStatics.h("初始化_积分_请求失败")
                        AppStatics.h("初始化_积分_请求失败_retCode_$retCode")
                    } else {
                        // getInt throws if registerPoint is present but not convertible to an int,
                        // which jumps to the catch below and returns null without saving a
                        // pointId. savePointsInt takes the value first and the key second, the
                        // reverse of savePointsString.
                        if (json.has("registerPoint")) {
                            PointsPrefs.savePointsInt(
                                json.getInt("registerPoint"),
                                "point_register_tip"
                            )
                        }
                        if (json.has("pointExpiresDay")) {
                            PointsPrefs.savePointsInt(
                                json.getInt("pointExpiresDay"),
                                "point_register_expires_day"
                            )
                        }
                        val newPid = json.optString("pointId", "")
                        // A retCode of 1 with a blank pointId still counts as failure, but the
                        // register bonus and expiry days saved above are kept.
                        if (newPid.isBlank()) {
                            AppStatics.h("初始化_积分_请求失败")
                            AppStatics.h("初始化_积分_请求失败_无pid")
                        } else {
                            PointsPrefs.savePointsString("point_id", newPid)
                            AppStatics.h("初始化_积分_请求成功")
                            if (json.optInt("registerPoint", 0) > 0) {
                                runCatching {
                                    PointsConfig.analytics?.run { }
                                }
                            }
                            pointId = newPid
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors are logged with the exception's simple class name, and the
                    // method returns null.
                    AppStatics.h("初始化_积分_请求失败")
                    AppStatics.h("初始化_积分_异常捕获_${e.javaClass.simpleName}")
                }
            }
            return pointId
        } catch (e: CancellationException) {
            AppStatics.h("初始化_积分_取消")
            throw e
        }
    }

    internal fun clearPointId() {
        // Called by checkRetCode when the server answers retCode 2, overwriting the stored id
        // rather than deleting the key.
        PointsPrefs.savePointsString("point_id", "")
    }

    // The requests below live in this package's top-level functions, one file each; each member
    // names its function in full, because the member of the same name would shadow it.

    /**
     * 获取 pointId：已存的 pointId 直接返回，否则同一时间只发起一个请求
     */
    suspend fun getPointId(passivePointId: String = "", passivePkgType: String = ""): String? =
        com.sysalor.points.api.getPointId(passivePointId, passivePkgType)

    /** 完成任务后增加积分 */
    suspend fun doAddTaskPoint(taskId: String): String? = doAddTaskPointRequest(taskId)

    /** 审核通过后为用户增加积分 */
    suspend fun doAuditUserAddPoint(account: String, pwd: String): String? =
        doAuditUserAddPointRequest(pwd, account)

    /** 上报历史购买数据，换绑 pointId */
    suspend fun doChangeBinding(purchaseHistoryData: String?): String? =
        doChangeBindingRequest(purchaseHistoryData)

    /** 根据功能获取积分配置信息 */
    suspend fun getFunctionPointsConfigs(isVip: Int? = null): String? =
        com.sysalor.points.api.getFunctionPointsConfigs(isVip)

    /** 获取积分明细 */
    suspend fun getPointDetail(pageSize: Int, pageNum: Int): String? =
        com.sysalor.points.api.getPointDetail(pageSize, pageNum)

    /** 获取任务积分配置 */
    suspend fun getPointTaskConfig(): String? = com.sysalor.points.api.getPointTaskConfig()

    /** 获取积分余额 */
    suspend fun getPointsBalance(enableViolationBan: Boolean): String? =
        com.sysalor.points.api.getPointsBalance(enableViolationBan)

    /** 获取商品积分配置信息 (productType 0: all types) */
    suspend fun getProductPointsConfigs(productType: Int = 0, payType: Int = 0): String? =
        com.sysalor.points.api.getProductPointsConfigs(productType, payType)

    /** 获取订单 */
    suspend fun getPurchases(): String? = com.sysalor.points.api.getPurchases()

    /** 上报订单 */
    suspend fun reportPurchase(
        orderId: String,
        productId: String,
        purchaseTime: String,
        purchaseToken: String,
        productType: Int,
        userPseudoId: String,
        balanceThreshold: Int? = null,
    ): String? = com.sysalor.points.api.reportPurchase(
        orderId, productId, purchaseTime, purchaseToken, productType, userPseudoId, balanceThreshold
    )
}
