package app.billing2

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.V_2
import androidx.appcompat.widget.j0_2
import androidx.appcompat.widget.v1
import androidx.core.os.HandlerCompat
import androidx.core.provider.FontRequest
import androidx.core.util.Preconditions
import androidx.core.view.ViewPropertyAnimatorUpdateListener
import androidx.emoji2.text.r_2
import androidx.emoji2.text.s_2
import androidx.lifecycle.Z_2
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.work.impl.WorkDatabase
import app.adview.ExoBridge
import app.adview.VisitCallback
import app.adview.session.AdSessionRegistry
import app.adview.tracking.TrackedAdSession
import app.adview.util.OutputDeviceState
import app.adview.util.ViewBoundsJson
import app.adview.walker.ViewTreeWalker
import app.billing.AppUtils
import app.common.AbstractEncoder
import app.common.TaskListener
import app.strategy.TriggerFactory
import app.webmessage.WebMessageCallback
import app.webmessage.WebMessageData
import app.webmessage.internal.ReplyProxy
import app.webmessage.internal.ReplyProxyFactory
import app.webmessage.internal.WebFeatureFlags
import app.widget.listeners.PhotoRowListener
import com.airbnb.lottie.network.FileExtension
import com.android.billingclient.api.ProxyBillingActivityV2
import com.android.billingclient.api.y
import com.sysalor.net.ApiEmptyResponse
import com.sysalor.net.ApiErrorResponse
import com.sysalor.net.ApiSuccessResponse
import com.sysalor.net.CallLiveData
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateActivity
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateViewModel
import com.sysalor.quickart.ui.activity.musicmv.MusicMvUiState
import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.internal.play_billing_eap.zzby
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.iab.omid.library.vungle.adsession.DeviceCategory
import com.iab.omid.library.vungle.adsession.OutputDeviceStatus
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import com.vungle.ads.k_2
import com.vungle.mediation.VungleInterstitialAdapter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.O0_2
import kotlinx.coroutines.j_2
import kotlinx.serialization.descriptors.g_2
import okhttp3.Headers
import okhttp3.ResponseBody
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One object serves many unrelated callback interfaces. Each method casts target to the type it
 * needs, so a handler built with the wrong kind or target fails with ClassCastException on first
 * use.
 */
class MultiTypeHandler :
    ExoBridge, WebMessageListenerBoundaryInterface, k_2, j0_2, v1,
    ViewPropertyAnimatorUpdateListener, Z_2,
    androidx.profileinstaller.c_2, cn.thinkingdata.strategy.core.trigger.f_2,
    androidx.activity.result.a_2<ActivityResult>,
    Callback<Any>, OnSuccessListener<Any?>, PhotoRowListener,
    OnFailureListener, TaskListener {

    val kind: Int
    var target: Any? = null

    /**
     * flag is ignored, and target stays null until assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(function: Function1<*, *>) {
        this.kind = 19
        this.target = function
    }

    /**
     * target is set only for a single-element array. Otherwise it stays null, and a() and c()
     * return false.
     */
    constructor(task: cn.thinkingdata.strategy.core.task.a_2, array: JSONArray) {
        this.kind = 14
        if (array.length() == 1) {
            val jsonObject = array.optJSONObject(0)
            this.target = TriggerFactory.create(
                task,
                jsonObject,
                jsonObject.optInt("eventTriggerType"),
                jsonObject.optInt("eventTriggerCaliberType"),
                0
            )
        }
    }

    constructor(workDatabase: WorkDatabase) {
        this.kind = 4
        this.target = workDatabase
    }

    constructor(editText: EditText) {
        this.kind = 27
        Preconditions.checkNotNull(editText, "editText cannot be null")
        this.target = ResultDialog(editText)
    }

    /**
     * Kind 11 gets an async main-thread handler. Kind 26 gets the cache map used by getOrPutValue
     * and getCachedValue. Every other kind gets the emoji2 object.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                this.target = HandlerCompat.createAsync(Looper.getMainLooper())
            }

            26 -> {
                this.target = ConcurrentHashMap<Any, Any>(1)
            }

            else -> {
                this.target = androidx.emoji2.text.c_2()
            }
        }
    }

    override fun getOutputDeviceInfo(v: View): JSONObject {
        val viewPathTree = ViewBoundsJson.create(0, 0, 0, 0)
        var deviceCategory = DeviceCategory.OTHER
        val uiModeManager: UiModeManager? = AppUtils.uiModeManager
        if (uiModeManager != null) {
            val currentModeType = uiModeManager.currentModeType
            // 1 is UI_MODE_TYPE_NORMAL and 4 is UI_MODE_TYPE_TELEVISION. Every other mode, or a
            // null manager, stays OTHER.
            if (currentModeType == 1) {
                deviceCategory = DeviceCategory.MOBILE
            } else if (currentModeType == 4) {
                deviceCategory = DeviceCategory.CTV
            }
        }

        // Only a connected TV reports a real output device status
        var outputDeviceStatus = OutputDeviceStatus.UNKNOWN
        if (deviceCategory == DeviceCategory.CTV) outputDeviceStatus = OutputDeviceState.status
        // True only when a TV reports NOT_DETECTED. UNKNOWN, including every non-TV device, gives
        // false.
        val z = when (outputDeviceStatus) {
            OutputDeviceStatus.NOT_DETECTED -> {
                true
            }

            else -> {
                false
            }
        }
        // If put fails, the object is returned without the key.
        try {
            viewPathTree.put("noOutputDevice", z)
        } catch (e: JSONException) {
        }
        return viewPathTree
    }

    /**
     * Without a trigger, every value is rejected.
     */
    override fun a(value: String): Boolean {
        val triggerRule = target as cn.thinkingdata.strategy.core.trigger.a_2?
        return if (triggerRule != null) {
            triggerRule.d(value)
        } else {
            false
        }
    }

    /**
     * Without a trigger, every rule is rejected.
     */
    override fun c(rule: cn.thinkingdata.strategy.rules.api.b_2): Boolean {
        val triggerRule = target as cn.thinkingdata.strategy.core.trigger.a_2?
        return if (triggerRule != null) {
            triggerRule.c(rule)
        } else {
            false
        }
    }

    /**
     * Advertises the message features this listener handles. The array buffer path in
     * onPostMessage also depends on the runtime flag.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER"
        )
    }

    override fun onAdLoaded(ad: BaseAd) {
        val vungleInterstitialAdapter = target as VungleInterstitialAdapter

        // If no listener is registered, the event is dropped.
        if (VungleInterstitialAdapter.j(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.j(vungleInterstitialAdapter).onAdLoaded(vungleInterstitialAdapter)
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdImpression(baseAd: BaseAd) {
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        val vungleInterstitialAdapter = target as VungleInterstitialAdapter

        if (VungleInterstitialAdapter.j(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.j(vungleInterstitialAdapter).onAdLeftApplication(vungleInterstitialAdapter)
        }
    }

    override fun onAdClicked(ad: BaseAd) {
        val vungleInterstitialAdapter = target as VungleInterstitialAdapter

        if (VungleInterstitialAdapter.j(vungleInterstitialAdapter) != null) {
            // A click is reported as both clicked and opened.
            VungleInterstitialAdapter.j(vungleInterstitialAdapter).onAdClicked(vungleInterstitialAdapter)
            VungleInterstitialAdapter.j(vungleInterstitialAdapter).onAdOpened(vungleInterstitialAdapter)
        }
    }

    override fun onAdFailedToLoad(ad: BaseAd, adError: VungleError) {
        val adError2: AdError = VungleMediationAdapter.getAdError(adError)
        adError2.toString()
        val vungleInterstitialAdapter = target as VungleInterstitialAdapter

        if (VungleInterstitialAdapter.j(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.j(vungleInterstitialAdapter).onAdFailedToLoad(vungleInterstitialAdapter, adError2)
        }
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        VungleMediationAdapter.getAdError(adError).toString()
    }

    override fun onPostMessage(
        webView: WebView,
        invocationHandler: InvocationHandler,
        uri: Uri,
        z: Boolean,
        invocationHandler2: InvocationHandler
    ) {
        val proxyForInternalWebMessage: WebMessageBoundaryInterface =
            BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebMessageBoundaryInterface::class.java,
                invocationHandler
            )
        val boundaryInterfaces: Array<out InvocationHandler> = proxyForInternalWebMessage.ports
        val ports = arrayOfNulls<cn.thinkingdata.strategy.core.result.a_2>(boundaryInterfaces.size)
        // Each native port is wrapped in its own object, and the array order matches the incoming
        // message.
        for (i in boundaryInterfaces.indices) {
            val portHandler: InvocationHandler = boundaryInterfaces[i]
            val port = cn.thinkingdata.strategy.core.result.a_2(1, false)
            port.c = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebMessagePortBoundaryInterface::class.java,
                portHandler
            )
            ports[i] = port
        }
        var d: WebMessageData? = null
        if (WebFeatureFlags.arrayBufferFeature.isSupported()) {
            val proxyForInternalWebMessagePayload: WebMessagePayloadBoundaryInterface =
                BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    WebMessagePayloadBoundaryInterface::class.java,
                    proxyForInternalWebMessage.messagePayload
                )
            // Only string (0) and array buffer (1) payloads are delivered. Any other type leaves d
            // null, and the callback is never invoked.
            when (proxyForInternalWebMessagePayload.type) {
                0 -> d = WebMessageData(proxyForInternalWebMessagePayload.getAsString(), ports)
                1 -> d = WebMessageData(proxyForInternalWebMessagePayload.getAsArrayBuffer(), ports)
            }
        } else {
            // Without array buffer support, only the plain string data is available.
            d = WebMessageData(proxyForInternalWebMessage.data, ports)
        }
        if (d != null) {
            val proxyForInternalBoundaryInterface: JsReplyProxyBoundaryInterface =
                BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    JsReplyProxyBoundaryInterface::class.java,
                    invocationHandler2
                )

            // The reply proxy is attached to the native proxy as its peer, so later messages
            // through the same proxy get the same ReplyProxy.
            val createPeer = proxyForInternalBoundaryInterface.getOrCreatePeer(
                ReplyProxyFactory(proxyForInternalBoundaryInterface, 0)
            )
            (target as WebMessageCallback).onPostMessage(webView, d, uri, z, createPeer as ReplyProxy)
        }
    }

    /**
     * Redraws the parent of owner.d so the animated change becomes visible.
     */
    override fun onAnimationUpdate(view: View) {
        val owner = target as V_2
        (owner.d.parent as View).invalidate()
    }

    override fun b(activityResult: ActivityResult) {
        (target as ProxyBillingActivityV2).zzc(activityResult)
    }

    /**
     * Codes 6, 7 and 8 carry a Throwable. The cast only checks that the data has that type.
     */
    override fun a(resultCode: Int, resultData: Serializable?) {
        when (resultCode) {
            6, 7, 8 -> {
                resultData as Throwable?
            }
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // A Throwable without a message still yields a non-null error text.
        val message = t.message ?: "unknown error"
        (target as CallLiveData).postValue(
            ApiErrorResponse<Any>(message)
        )
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        (target as CallLiveData).postValue(
            if (response.isSuccessful) {
                val body: Any? = response.body()
                // A 204 or a missing body is reported as empty, not as success with a null body.
                if (body == null || response.code() == 204) {
                    ApiEmptyResponse<Any>()
                } else {
                    val headers: Headers? = response.headers()
                    ApiSuccessResponse(
                        body,
                        headers?.get("link")
                    )
                }
            } else {
                val body2: ResponseBody? = response.errorBody()
                var errorMsg: String? = null
                if (body2 != null) {
                    // Reading the error body consumes and closes it, so it can be read only once.
                    errorMsg = body2.string()
                }
                // An empty error body falls back to the HTTP status message.
                if (errorMsg == null || errorMsg.isEmpty()) {
                    errorMsg = response.message()
                }
                ApiErrorResponse<Any>(errorMsg ?: "unknown error")
            })
    }

    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, Any?>).invoke(result)
    }

    override fun onFailure(e: Exception) {
        when (kind) {
            21 -> {
                val continuation = target as j_2<Any?>
                // Resumes only while still active, so a continuation that was already resumed or
                // cancelled is left alone.
                if (continuation.isActive) {
                    continuation.resumeWith(Result.success(null))
                }
            }

            else -> {
                val result = Result.success(true)
                (target as Continuation<Boolean>).resumeWith(result)
            }
        }
    }

    // Collects the distinct root views of visible ad sessions, ordered by elevation
    override fun notifyVisibleViews(
        view: View,
        json: JSONObject,
        callback: VisitCallback,
        z: Boolean,
        z2: Boolean
    ) {
        val arrayList = ArrayList<View>()
        val registry: AdSessionRegistry? = AdSessionRegistry.instance
        if (registry != null) {
            val sessions = Collections.unmodifiableCollection(registry.sessions)
            // The capacity leaves room for one root per session without rehashing.
            val identityHashMap = IdentityHashMap<View, View>(sessions.size * 2 + 3)
            for (session in sessions) {
                val sessionView = (session as TrackedAdSession).viewReference.get() as View?
                if (sessionView != null && sessionView.isAttachedToWindow
                    && sessionView.isShown
                ) {
                    var view2: View? = sessionView
                    var isAlphaZero = false
                    // Any ancestor with alpha 0 hides the ad view even though isShown is true. The
                    // walk stops at the first parent that is not a View.
                    while (view2 != null) {
                        if (view2.alpha == 0f) {
                            isAlphaZero = true
                            break
                        }
                        val parent = view2.parent
                        if (parent !is View) {
                            break
                        }
                        view2 = parent
                    }
                    if (!isAlphaZero) {
                        val rootView: View? = sessionView.rootView
                        // Roots are deduplicated by identity, not equals, so sessions sharing a
                        // window root are walked once.
                        if (rootView != null && !identityHashMap.containsKey(rootView)) {
                            identityHashMap[rootView] = rootView
                            val z3 = rootView.z
                            var size = arrayList.size
                            // Insertion sort by elevation. Equal z keeps arrival order, so with
                            // roots at z 0 and 2, a root at z 1 goes between them, giving 0, 1, 2.
                            // Roots are then visited lowest first.
                            while (size > 0 && arrayList[size - 1].z > z3) {
                                size--
                            }
                            arrayList.add(size, rootView)
                        }
                    }
                }
            }
        }
        for (rootView in arrayList) {
            (callback as ViewTreeWalker).visitView(rootView, target as ExoBridge, json, z2)
        }
    }

    @Throws(IOException::class)
    fun writeCacheFile(
        key: String,
        inputStream: InputStream,
        fileExtension: FileExtension
    ): File {
        // Written under the temporary extension, so a partial download never carries the final
        // cache name.
        val fileName: String = buildCacheFileName(key, fileExtension, true)
        val file = File(getNetworkCacheDir(), fileName)
        // Both streams are closed even when the copy fails. A partly written file is left on disk.
        try {
            val fileOutputStream: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read: Int = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    fileOutputStream.write(buffer, 0, read)
                }
                fileOutputStream.flush()
            } finally {
                fileOutputStream.close()
            }
        } finally {
            inputStream.close()
        }
        return file
    }

    fun getNetworkCacheDir(): File {
        val holder = target as cn.thinkingdata.strategy.task.a_2
        val networkCache = File((holder.a as Context).cacheDir, "lottie_network_cache")
        // A plain file occupying the directory path is removed so the directory can be created in
        // its place.
        if (networkCache.isFile) {
            networkCache.delete()
        }
        if (!networkCache.exists()) {
            networkCache.mkdirs()
        }
        return networkCache
    }

    /**
     * Not atomic. Two callers can both run defaultValue and the last write wins. A null result is
     * stored but reads back as missing, so defaultValue runs again on every call.
     */
    fun getOrPutValue(evaluator: g_2, defaultValue: () -> Any?): Any? {
        // Every descriptor stores under this one fixed key, so each inner map holds at most one
        // entry here.
        val key = kotlinx.serialization.json.internal.j_2.a
        val cachedValue: Any? = getCachedValue(evaluator)
        if (cachedValue != null) {
            return cachedValue
        }

        val value = defaultValue()
        val map = target as ConcurrentHashMap<g_2, MutableMap<Any, Any?>>
        var entries: MutableMap<Any, Any?>? = map[evaluator]
        if (entries == null) {
            entries = ConcurrentHashMap<Any, Any?>(1)
            map[evaluator] = entries
        }
        entries[key] = value

        return value
    }

    fun getCachedValue(descriptor: g_2): Any? {
        val key = kotlinx.serialization.json.internal.j_2.a
        val map = target as ConcurrentHashMap<g_2, MutableMap<Any, Any?>>
        return map[descriptor]?.get(key)
    }

    fun onSlotSelected(s: MvPhotoSlot) {
        val vm: MusicMvCreateViewModel = (target as MusicMvCreateActivity).viewModel
        when (s) {
            MvPhotoSlot.USER -> {
                // The user slot resets the photo or closes, and never touches uiState here.
                vm.resetPhotoOrClose()
            }

            MvPhotoSlot.DEMO_A, MvPhotoSlot.DEMO_B -> {
                // Compare-and-set retry. The copy is rebuilt from the latest state on each
                // attempt, so a concurrent update is never overwritten.
                while (true) {
                    val e: O0_2 = vm.uiState
                    val current = e.k()
                    val musicMvUiState = current as MusicMvUiState
                    // The new state is built from the state just read, so a lost race changes
                    // nothing and the loop retries.
                    val compareAndSet = e.j(current, musicMvUiState.copy(s))
                    if (compareAndSet) {
                        break
                    }
                }
            }

            else -> {}
        }
    }

    fun setProducts(list: ArrayList<y>) {
        // An empty list throws IllegalArgumentException and leaves target unchanged.
        require(!list.isEmpty()) { "Product list cannot be empty." }

        // A play_pass_subs entry is left out of the type check. For example, subs plus
        // play_pass_subs passes, but inapp plus subs throws. A null type counts as its own type.
        val hashSet: HashSet<String?> = HashSet<String?>()
        for (productBean: y in list) {
            if ("play_pass_subs" != productBean.b) {
                hashSet.add(productBean.b)
            }
        }

        require(hashSet.size <= 1) { "All products should be of the same product type." }

        this.target = zzby.zzj(list)
    }

    fun buildRemoteConfigTask(): cn.thinkingdata.remoteconfig.task.b_2 {
        // Needs setProducts to have run first. Otherwise target is null and this throws
        // IllegalArgumentException.
        val products: zzby? = this.target as zzby?
        require(products != null) { "Product list must be set to a non empty list." }
        val task = cn.thinkingdata.remoteconfig.task.b_2()
        task.a = products
        return task
    }

    fun findEmojiFontProvider(context: Context): s_2? {
        val str = "Package manager required to locate emoji font provider"
        val packageManager: PackageManager = context.packageManager
        Preconditions.checkNotNull(
            packageManager,
            str
        )
        val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")

        val token = target as AbstractEncoder
        var providerInfo: ProviderInfo? = null

        // Only a provider from a system app is accepted
        for (obj in token.queryIntentHandlers(packageManager, intent)) {
            val candidate: ProviderInfo = token.resolveProvider(obj as ResolveInfo) ?: continue
            val applicationInfo: ApplicationInfo? = candidate.applicationInfo
            // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM. The first provider from a system app
            // wins, and providers from other apps are skipped.
            if (applicationInfo != null && (applicationInfo.flags and 1) == 1) {
                providerInfo = candidate
                break
            }
        }
        var fontRequest: FontRequest? = null
        if (providerInfo != null) {
            try {
                val str2: String = providerInfo.authority
                val str3: String = providerInfo.packageName
                // All signing certificates of the provider package go in as one certificate set,
                // so the font request checks against that package's signatures.
                val signatures: Array<Signature> = token.getSigningSignatures(packageManager, str3)
                val arrayList: MutableList<ByteArray> = ArrayList<ByteArray>()
                for (signature: Signature in signatures) {
                    arrayList.add(signature.toByteArray())
                }
                fontRequest =
                    FontRequest(
                        str2, str3,
                        "emojicompat-emoji-font",
                        Collections.singletonList<List<ByteArray>>(
                            arrayList
                        )
                    )
            } catch (e: PackageManager.NameNotFoundException) {
                // If the package disappears between query and lookup, this is logged and null is
                // returned.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e)
            }
        }
        if (fontRequest != null) {
            return s_2(r_2(context, fontRequest))
        }
        return null
    }

    companion object {
        @JvmStatic
        fun buildCacheFileName(
            inputStream: String,
            fileExtension: FileExtension,
            z: Boolean
        ): String {
            // Every character outside letters, digits and underscore is stripped, so "a/b-c.json"
            // becomes "lottie_cache_abcjson" plus the extension. Keys that differ only in such
            // characters map to the same file.
            return (
                    "lottie_cache_" +
                            inputStream.replace("\\W+".toRegex(), "") +
                            (if (z) fileExtension.tempExtension() else fileExtension.extension)
                    )
        }
    }
}
