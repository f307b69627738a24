/*
 * Hosts the Flutter UI and links it to native screens. It adds the native plugins to the engine,
 * answers calls on the "vip_plugin" channel, starts the vip, gallery and video editor activities
 * for a result, and sends each result back by its request code. The gallery, video editor,
 * free-times dialog and vip free plan plugins are kept as fields so results can be pushed into
 * them later. A vip channel call stores its Result in the companion; onActivityResult answers it
 * with App.app.isVip and then clears it. onResume preloads an ad under a job key that onDestroy
 * cancels.
 */
package com.sysalor.did

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.lifecycle.lifecycleScope

import com.sysalor.ad.AdLoad
import com.sysalor.did.ad.cancelJob
import com.sysalor.did.ad.preloadAd
import com.sysalor.did.ad.plugins.AdPlugin
import com.sysalor.did.editor.EnDialogUtils
import com.sysalor.did.editor.activity.ConfigTextActivityImplEditor
import com.sysalor.did.gallery.model.bean.gallery.GalleryOptions
import com.sysalor.did.gallery.plugins.GalleryPlugin
import com.sysalor.did.gallery.ui.activity.GalleryActivity
import com.sysalor.did.mvvm.model.repositorys.SubscriptionVipRepository
import com.sysalor.did.mvvm.ui.activity.vip.VipMainActivity
import com.sysalor.did.mvvm.ui.activity.vip.VipPromotionActivity
import com.sysalor.did.pay.PayValue
import com.sysalor.did.plugins.AppPlugin
import com.sysalor.did.plugins.FirebasePlugin
import com.sysalor.did.plugins.FreeTimesDialogPlugin
import com.sysalor.did.plugins.IntegralPlanPlugin
import com.sysalor.did.plugins.LanguageSwitchPlugin
import com.sysalor.did.plugins.PackageInfoPlugin
import com.sysalor.did.plugins.ServicesPlugin
import com.sysalor.did.plugins.SharePlugin
import com.sysalor.did.plugins.SharedPreferencesPlugin
import com.sysalor.did.plugins.TripleDesPlugin
import com.sysalor.did.plugins.UMPPlugin
import com.sysalor.did.plugins.VideoEditorPlugin
import com.sysalor.did.plugins.VipFreePlanPlugin
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.LanguageConfig
import com.sysalor.did.utils.LanguageUtil
import com.sysalor.googlepay.GoogleBilling

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : FlutterFragmentActivity() {

    companion object {
        private const val VIP_CHANNEL = "vip_plugin"
        /**
         * Request codes tell onActivityResult which launched activity a result belongs to. The vip
         * page and the vip promotion page share REQUEST_VIP_CODE, so both end in the same branch.
         */
        private const val REQUEST_VIP_CODE = 101100
        private const val REQUEST_GALLERY_CODE = 102100
        private const val REQUEST_EDITOR_CODE = 103100

        private const val METHOD_OPEN_VIP_PAGE = "openVipPage"
        private const val METHOD_SHOW_PROMOTION_PAGE = "showPromotionPage"
        private const val METHOD_OPEN_VIP_PROMOTION_PAGE = "openVipPromotionPage"

        // Pending vip channel call, answered once the vip page returns
        private var channelResult: MethodChannel.Result? = null
    }

    /**
     * These stay null until configureFlutterEngine runs. Each `?.` call on them does nothing
     * before then.
     */
    private var galleryPlugin: GalleryPlugin? = null
    private var vipFreePlanPlugin: VipFreePlanPlugin? = null
    private var videoEditorPlugin: VideoEditorPlugin? = null
    private var freeTimesDialogPlugin: FreeTimesDialogPlugin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate here, and registered again on every onResume.
        AdLoad.register(this)
        super.onCreate(savedInstanceState)

        // The query runs on the IO dispatcher in the activity's lifecycle scope. Any channel reply
        // that reads App.app.isVip before the query finishes gets the value held before the query.
        lifecycleScope.launch(Dispatchers.IO) {
            val queryVip = GoogleBilling.queryVip()
            App.app.isVip = queryVip
        }
        PayValue.check()

        // The language switch runs in GlobalScope, so it is not tied to this activity's lifecycle.
        changeAppContext(this)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        galleryPlugin = GalleryPlugin(this)
        videoEditorPlugin = VideoEditorPlugin(this)
        freeTimesDialogPlugin = FreeTimesDialogPlugin(this)
        vipFreePlanPlugin = VipFreePlanPlugin()
        flutterEngine.plugins.add(AppPlugin())
        flutterEngine.plugins.add(UMPPlugin(this))
        flutterEngine.plugins.add(TripleDesPlugin())
        flutterEngine.plugins.add(FirebasePlugin())
        flutterEngine.plugins.add(LanguageSwitchPlugin())
        flutterEngine.plugins.add(PackageInfoPlugin())
        flutterEngine.plugins.add(SharedPreferencesPlugin())
        flutterEngine.plugins.add(SharePlugin(this))
        flutterEngine.plugins.add(AdPlugin(this))
        flutterEngine.plugins.add(ServicesPlugin(this))
        flutterEngine.plugins.add(IntegralPlanPlugin())
        vipFreePlanPlugin?.let {
            flutterEngine.plugins.add(it)
        }
        galleryPlugin?.let {
            flutterEngine.plugins.add(it)
        }
        videoEditorPlugin?.let {
            flutterEngine.plugins.add(it)
        }
        freeTimesDialogPlugin?.let {
            flutterEngine.plugins.add(it)
        }
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, VIP_CHANNEL)
            .setMethodCallHandler { call, result ->
                channelResult = result
                when (call.method) {
                    METHOD_OPEN_VIP_PAGE -> {
                        // The arguments must be a map holding an Int clickPos, an Int
                        // freePlanCount and a Boolean isWeek. A missing key or a different type
                        // makes a cast throw.
                        val arguments = call.arguments as Map<String, Any>
                        val clickPos = arguments["clickPos"] as Int
                        val freePlanCount = arguments["freePlanCount"] as Int
                        val isWeek = arguments["isWeek"] as Boolean
                        // There is no reply here. The Dart side waits until onActivityResult
                        // answers with the vip state after the page closes.
                        openVipPage(clickPos, freePlanCount, isWeek)
                    }

                    METHOD_SHOW_PROMOTION_PAGE -> {
                        // Answered at once with whether the promotion page should be shown.
                        result.success(SubscriptionVipRepository.getInstance().showPromotionPage())
                    }

                    METHOD_OPEN_VIP_PROMOTION_PAGE -> {
                        // If the promotion page is not shown, the current vip state is sent at once.
                        if (SubscriptionVipRepository.getInstance().showPromotionPage()) {
                            // This reply is also deferred. It comes from the REQUEST_VIP_CODE
                            // branch of onActivityResult.
                            openVipPromotionPage()
                        } else {
                            result.success(App.app.isVip)
                        }
                    }

                    else -> result.notImplemented()
                }

            }
    }

    private fun openVipPromotionPage() {
        // Uses REQUEST_VIP_CODE, so the result is handled exactly like the main vip page's result.
        VipPromotionActivity.startActivityForResult(
            this,
            REQUEST_VIP_CODE,
            0,
        )
    }

    private fun openVipPage(clickPos: Int, freePlanCount: Int, isWeek: Boolean) {
        VipMainActivity.startActivityForResult(
            this,
            REQUEST_VIP_CODE,
            clickPos,
            freePlanCount,
            isWeek,
        )
    }

    /**
     * The result comes back under REQUEST_GALLERY_CODE and is handed to galleryPlugin.setResult as
     * an original path and an avatar path.
     */
    fun openGallery(isJudgeFace: Boolean) {
        val options = GalleryOptions(true)
        val intent = Intent(
            this,
            GalleryActivity::class.java
        )
        intent.putExtra("extra_gallery_options", options)
        intent.putExtra("is_judge_face", isJudgeFace)
        startActivityForResult(intent, REQUEST_GALLERY_CODE)
    }

    /**
     * The edited output path and the consume flag come back under REQUEST_EDITOR_CODE.
     */
    fun openVideoEditor(videoPath: String, times: Int, text: String) {
        val intent = Intent(this, ConfigTextActivityImplEditor::class.java)
        intent.putExtra("videoPath", videoPath)
        intent.putExtra("times", times)
        intent.putExtra("text", text)
        startActivityForResult(intent, REQUEST_EDITOR_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is routed by request code. For any other result code, only a vip request
        // is answered, and the gallery and editor plugins receive nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_VIP_CODE -> {
                    // Only a true "result_pay_success" extra calls addExcitationNumber. A false or
                    // missing extra, or null data, skips it. The pending call is answered with
                    // isVip in every case.
                    data?.getBooleanExtra("result_pay_success", false)?.run {
                        if (this) {
                            vipFreePlanPlugin?.addExcitationNumber()
                        }
                    }
                    channelResult?.success(App.app.isVip)
                }

                REQUEST_GALLERY_CODE -> {
                    // A missing intent or extra becomes an empty string, so the plugin always
                    // receives two non-null paths.
                    val originalPath = data?.getStringExtra("original_path") ?: ""
                    val avatarPath = data?.getStringExtra("avatar_path") ?: ""
                    galleryPlugin?.setResult(originalPath, avatarPath)
                }

                REQUEST_EDITOR_CODE -> {
                    val outPutPath = data?.getStringExtra("outPutPath") ?: ""
                    // A missing intent or extra counts as not consumed, which is false.
                    val isConsume = data?.getBooleanExtra("isConsume", false) ?: false
                    videoEditorPlugin?.setResult(outPutPath, isConsume)
                }
            }
        } else if (requestCode == REQUEST_VIP_CODE) {
            channelResult?.success(App.app.isVip)
        }
        // Cleared after every result, including a cancelled one. A pending vip call has been
        // answered above for both a RESULT_OK and a cancelled result of REQUEST_VIP_CODE.
        channelResult = null
    }

    /**
     * Reports the user's choice to freeTimesDialogPlugin as a code. The first callback sends 1,
     * the second sends 2, and the third callback and the key listener send 0. isIntegral picks
     * which pair of string resources the dialog shows.
     */
    fun openUseFreeDialog(times: Int, isIntegral: Boolean) {
        EnDialogUtils.toggleUseFreeDialog(
            this,
            times,
            if (isIntegral) R.string.bp267 else R.string.bp181,
            if (isIntegral) R.string.bp270 else R.string.bp233,
            {
                freeTimesDialogPlugin?.setResult(1)
            },
            {
                freeTimesDialogPlugin?.setResult(2)
            },
            {
                freeTimesDialogPlugin?.setResult(0)
            },
            { di: DialogInterface, keyCode: Int, event: KeyEvent ->
                freeTimesDialogPlugin?.setResult(0)
                // Every key event sends 0, so setResult(0) can run several times, once for each
                // key down and key up. Returning false leaves the event unconsumed, so the
                // dialog's default key handling still runs.
                false
            }
        )
    }

    override fun onResume() {
        super.onResume()
        AdLoad.register(this)
        // The preload is started under the key "job_editor", which is the same key onDestroy
        // passes to cancelJob.
        preloadAd(this, arrayOf("app_open_ad"), "job_editor")
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJob("job_editor")
    }

    private fun changeAppContext(context: Context) {
        GlobalScope.launch {
            // The language code is worked out from the device's language and country, then applied
            // to the context passed in, which is this activity.
            val languageCode = LanguageConfig.getLanguageCode(context, AppUtil.getLanguageCountry(context))
            LanguageUtil.changeLanguage(
                context,
                languageCode
            )
        }
    }
}
