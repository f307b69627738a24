package com.sysalor.quickart.ui.activity.template

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityLegacyNativeTemplateCreateBinding
import analytics.AnalyticsLogger
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFragment
import kotlinx.coroutines.launch
import org.json.JSONObject

class LegacyNativeTemplateCreateActivity : BaseActivity() {

    private lateinit var material: MaterialBean
    private lateinit var binding: ActivityLegacyNativeTemplateCreateBinding

    private var isFunctionSource: Boolean = false
    private var sourcePage: String = ""
    private var functionType: String = "image"
    private var moderationRewriteDialog: ModerationRewriteDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed "material" extra closes the screen at once, and the return
        // skips all setup and analytics below.
        material = intent.getSerializableExtra("material") as? MaterialBean ?: run {
            finish()
            return
        }
        isFunctionSource = intent.getBooleanExtra("is_function", false)
        sourcePage = intent.getStringExtra("source_page").orEmpty()
        initMaterialTypes()
        setContentView(createContentView())
        attachTopPointsEntryFragment()
        AnalyticsLogger.logEvents(this, "模版_展示_${material.materialNameZh}")
        // AI-tool entry events fire only when the screen was opened with is_function set.
        if (isFunctionSource) {
            if (functionType.equals("frame", ignoreCase = true)) {
                AnalyticsLogger.logEvents(this, "首尾帧_AI工具进入")
            } else if (functionType.equals("element", ignoreCase = true)) {
                AnalyticsLogger.logEvents(this, "多主体_AI工具进入")
            }
        }
        // functionType starts as "image", which matches neither branch, so only frame or element
        // types log a page view. A blank source page is reported as 首页.
        if (functionType.equals("frame", ignoreCase = true)) {
            EnjoyAnalytics.logEvent("feature_page_view", JSONObject().put("func", "首尾帧").put("source_page", sourcePage.ifBlank { "首页" }))
        } else if (functionType.equals("element", ignoreCase = true)) {
            EnjoyAnalytics.logEvent("feature_page_view", JSONObject().put("func", "多主体").put("source_page", sourcePage.ifBlank { "首页" }))
        }
        // These steps run in order in one lifecycle-bound coroutine, so they are cancelled with
        // the activity.
        lifecycleScope.launch {
            loadMaterialConfig()
            restoreStudioInputs()
            renderImageSlots()
            showGeneratePerfectVideoTipIfNeeded()
        }
        // This is not awaited, so it can run before the material config has loaded.
        showFaceDetectTipIfNeeded()
    }

    override fun onDestroy() {
        cancelPendingPromptHistory()
        moderationRewriteDialog?.dismiss()
        moderationRewriteDialog = null
        dismissProcessDialog()
        binding.vECSTemplateVideo.stopPlayback()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 刷新顶部积分入口
        (supportFragmentManager.findFragmentById(R.id.topPointsEntryContainer) as? NativeTopPointsEntryFragment)?.refresh()
    }

}
