/*
 * Holds process-wide settings for the AI service and starts its cut-out models. init must run
 * first: it stores the context and settings, hands the public key to MultipartBuilderFactory,
 * wires the engine callback, then launches the default and sky model setups in GlobalScope without
 * waiting for them. getTempDir and the model setup read the lateinit context, so calling them
 * before init throws.
 */
package com.sysalor.aiservice

import android.content.Context
import callback.AIServiceCallback
import com.sysalor.aiservice.api.MultipartBuilderFactory
import com.sysalor.aiservice.repository.volcano.EngineRepository
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.wysaid.myUtils.CutOutModel
import org.wysaid.myUtils.CutOutSkyMobile
import prefs.SpUtil

object AIServiceLib {

    @JvmStatic
    lateinit var context: Context

    var callback: AIServiceCallback? = null

    //是否VIP
    var isVip: Boolean = false
        set(value) {
            field = value
            // Every assignment, even of the same value, resets the stored sp_pre_get_uuid_time to
            // 0 in a coroutine that may finish after the setter returns.
            GlobalScope.launch { SpUtil.putLong("sp_pre_get_uuid_time", 0L) }
        }
    var vipCache = false

    var isEnabled: Boolean = true

    // 调试日志（请求体）
    var debug: Boolean = false

    //项目渠道
    @JvmStatic
    var appId: String = ""

    //渠道
    var channelName: String = ""

    //服务器地址
    var baseUrl: String = "https://ai-service.example/"

    @JvmStatic
    fun init(
        context: Context,
        appId: String,
        baseUrl: String,
        publicKey: String,
        channelName: String,
        skyModel: String,
        enabled: Boolean,
        callback: ((String, String) -> Unit)?
    ) {
        this.context = context
        this.appId = appId
        this.baseUrl = baseUrl
        this.channelName = channelName
        this.isEnabled = enabled

        //初始化key
        MultipartBuilderFactory.setPublicKey(publicKey)
        setEngineCallback(callback)

        GlobalScope.launch { initCutOut("", 0) }
        GlobalScope.launch { initCutOut(skyModel, 1) }
    }

    /**
     * Type 0 initializes instance 0 and ignores path, type 1 casts instance 1 to CutOutSkyMobile
     * and sets path before initializing, and any other type does nothing. Any throwable, including
     * a failed cast, is printed rather than rethrown.
     */
    private fun initCutOut(path: String, type: Int) {
        try {
            when (type) {
                0 ->
                    CutOutModel.getInstance(0)
                        .initialize(context)

                1 ->
                    (CutOutModel.getInstance(1) as CutOutSkyMobile)
                        .setModelPath(path)
                        .initialize(context)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun getTempDir(): String {
        return context.filesDir.absolutePath + File.separator + "temp"
    }

    fun setEngineCallback(callback: ((String, String) -> Unit)?) {
        // Passes the second argument on as text through toString, and a null callback clears the
        // engine's callback.
        EngineRepository.instance.callback = callback?.let { cb -> { name, code -> cb(name, code.toString()) } }
    }

}
