package com.sysalor.points.api

import common.AppInfo
import helper.PointsPrefs
import kotlin.reflect.x_2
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

    private val mutex = Mutex()

    @Volatile
    private var syncCounter = 0

    /**
     * retCode 为 2 时清除本地 pointId
     */
    private fun checkRetCode(responseString: String?) {
        try {
            // A null response returns early and leaves the stored pointId alone. Text that is not
            // valid JSON is caught and only printed.
            val json = JSONObject(responseString ?: return)
            val retCode = json.optInt("retCode")
            // Only retCode 2 clears the stored pointId. Every other code leaves it unchanged.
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
    private suspend fun requestPointId(
        passivePointId: String,
        passivePkgType: String,
    ): String? {
        x_2.h("初始化_积分_开始请求")
        // An empty argument falls back to the value an earlier call stored. A non-empty one is
        // saved first, so later calls made without arguments send it again. The same applies to
        // pkgType.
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
        val paramsMap = linkedMapOf(
            "passivePointId" to pid,
            "passivePkgType" to pkgType,
        )
        try {
            val responseString =
                ApiClient.encryptedPost("/point/user/getNewUserPointInfo.htm?osType=1", paramsMap)
            // Stays null on every failure path: a blank response, a retCode other than 1, a blank
            // pointId, or a parse exception.
            var pointId: String? = null
            if (responseString.isNullOrBlank()) {
                x_2.h("初始化_积分_请求失败")
                x_2.h("初始化_积分_请求失败_网络")
            } else {
                try {
                    val json = JSONObject(responseString)
                    // The -1 default makes a missing retCode a failure. Only 1 counts as success.
                    val retCode = json.optInt("retCode", -1)
                    if (retCode != 1) {
                        x_2.h("初始化_积分_请求失败")
                        x_2.h("初始化_积分_请求失败_retCode_$retCode")
                    } else {
                        // These values are stored before pointId is checked, so they are kept even
                        // when the response has no usable pointId. A non-numeric value makes
                        // getInt throw, which skips saving pointId.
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
                        // A missing pointId defaults to an empty string and counts as blank. A
                        // blank id is never written, so any previously stored point_id is left in
                        // place.
                        val newPid = json.optString("pointId", "")
                        if (newPid.isBlank()) {
                            x_2.h("初始化_积分_请求失败")
                            x_2.h("初始化_积分_请求失败_无pid")
                        } else {
                            PointsPrefs.savePointsString("point_id", newPid)
                            x_2.h("初始化_积分_请求成功")
                            if (json.optInt("registerPoint", 0) > 0) {
                                runCatching {
                                    AppInfo.instance?.run { }
                                }
                            }
                            pointId = newPid
                        }
                    }
                } catch (e: Exception) {
                    x_2.h("初始化_积分_请求失败")
                    x_2.h("初始化_积分_异常捕获_${e.javaClass.simpleName}")
                }
            }
            return pointId
        } catch (e: CancellationException) {
            x_2.h("初始化_积分_取消")
            throw e
        }
    }

    private fun clearPointId() {
        // Clearing stores an empty string rather than removing the key. An empty value is what
        // readers see afterwards.
        PointsPrefs.savePointsString("point_id", "")
    }

    /**
     * 完成任务后增加积分
     */
    suspend fun doAddTaskPoint(taskId: String): String? = withContext(Dispatchers.IO) {
        // Each request wrapper runs on the IO dispatcher and passes the raw response through
        // checkRetCode. It then returns that response unchanged, including null.
        val responseString = ApiClient.encryptedPost(
            "/point-ping/point/task/add",
            linkedMapOf("taskId" to taskId)
        )
        checkRetCode(responseString)
        responseString
    }

    /**
     * 审核通过后为用户增加积分
     */
    suspend fun doAuditUserAddPoint(auditId: String, taskCode: String): String? =
        withContext(Dispatchers.IO) {
            val responseString = ApiClient.encryptedPost(
                "/point-ping/point/task/auditAdd",
                linkedMapOf("taskCode" to taskCode, "auditId" to auditId)
            )
            checkRetCode(responseString)
            responseString
        }

    /**
     * 更换 pointId 绑定
     */
    suspend fun doChangeBinding(pointId: String): String? = withContext(Dispatchers.IO) {
        val responseString = ApiClient.encryptedPost(
            "/point-ping/point/changeBinding",
            linkedMapOf("pointId" to pointId)
        )
        checkRetCode(responseString)
        responseString
    }

    /**
     * 根据功能获取积分配置信息
     */
    suspend fun getFunctionPointsConfigs(functionCode: String? = null): String? =
        withContext(Dispatchers.IO) {
            val responseString = ApiClient.encryptedPost(
                "/point-ping/point/task/getFunctionPointsConfig",
                linkedMapOf("functionCode" to (functionCode ?: ""))
            )
            checkRetCode(responseString)
            responseString
        }

    /**
     * 获取积分明细
     */
    suspend fun getPointDetail(pageNo: Int, pageSize: Int): String? = withContext(Dispatchers.IO) {
        val responseString = ApiClient.encryptedPost(
            "/point-ping/point/getPointDetail",
            linkedMapOf("pageNo" to pageNo.toString(), "pageSize" to pageSize.toString())
        )
        checkRetCode(responseString)
        responseString
    }

    /**
     * 获取 pointId，同一时间只发起一个请求
     */
    suspend fun getPointId(passivePointId: String = "", passivePkgType: String = ""): String? =
        withContext(Dispatchers.IO) {
            // The mutex makes callers run one at a time, so only one pointId request is in flight.
            // A caller that waits still sends its own request afterwards and does not reuse the
            // earlier result.
            mutex.withLock {
                requestPointId(passivePointId, passivePkgType)
            }
        }

    /**
     * 获取任务积分配置
     */
    suspend fun getPointTaskConfig(): String? = withContext(Dispatchers.IO) {
        val responseString = ApiClient.encryptedPost(
            "/point-ping/point/task/getPointTaskConfig.htm",
            linkedMapOf<String, String>()
        )
        checkRetCode(responseString)
        responseString
    }

    /**
     * 获取积分余额
     */
    suspend fun getPointsBalance(forceRefresh: Boolean): String? = withContext(Dispatchers.IO) {
        val responseString = ApiClient.encryptedPost(
            "/point-ping/point/getPointsBalance.htm",
            linkedMapOf("refresh" to forceRefresh.toString())
        )
        checkRetCode(responseString)
        responseString
    }

    /**
     * 获取商品积分配置信息
     */
    suspend fun getProductPointsConfigs(pageNo: Int = 0, pageSize: Int = 50): String? =
        withContext(Dispatchers.IO) {
            val responseString = ApiClient.encryptedPost(
                "/point-ping/point/task/getProductPointsConfig",
                linkedMapOf("pageNo" to pageNo.toString(), "pageSize" to pageSize.toString())
            )
            checkRetCode(responseString)
            responseString
        }

    /**
     * 获取订单
     */
    suspend fun getPurchases(): String? = withContext(Dispatchers.IO) {
        val responseString = ApiClient.encryptedPost(
            "/point-ping/point/getPurchases",
            linkedMapOf<String, String>()
        )
        checkRetCode(responseString)
        responseString
    }

    /**
     * 上报订单
     */
    suspend fun reportPurchase(
        orderId: String,
        productId: String,
        purchaseToken: String,
        packageName: String,
        purchaseType: Int,
        sign: String,
        extra: String? = null,
    ): String? = withContext(Dispatchers.IO) {
        val responseString = ApiClient.encryptedPost(
            "/point-ping/point/reportPurchase",
            linkedMapOf(
                "orderId" to orderId,
                "productId" to productId,
                "purchaseToken" to purchaseToken,
                "packageName" to packageName,
                "purchaseType" to purchaseType.toString(),
                "sign" to sign,
                "extra" to (extra ?: ""),
            )
        )
        checkRetCode(responseString)
        responseString
    }
}
