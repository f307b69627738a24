package com.sysalor.quickart.ui.activity.template

import android.widget.EditText
import android.widget.Toast
import androidx.work.impl.model.e_2
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    private var processDialog: NativeProcessDialog? = null

    private var platformType = "texttovideonew"
    private var functionType = "image"
    private var aiType = "aiImageToVideo3"
    private var requiredPoints = 0
    private lateinit var material: MaterialBean
    private lateinit var promptInput: EditText
    private var lastMaxWorkerCount = 1
    private var isSubmitting = false

    /**
     * Checks the material, prompt, points and worker limits, then starts the template generation
     * or routes the user to the purchase page.
     */
    private suspend fun startGeneration() {
        // Guards against a second tap while a submission is running; the finally block clears the
        // flag on every return path, including early ones.
        if (isSubmitting) return
        isSubmitting = true
        reportClickDrawAnalysis()
        try {
            if (!isNetworkAvailable()) {
                Toast.makeText(this, R.string.a_error_04, Toast.LENGTH_SHORT).show()
                return
            }
            // When this returns true, the required points are recomputed from the material's
            // current type and the displayed count is refreshed.
            if (NativeTemplateRepository.instance.applyLatestMaterialType(material, 3000L)) {
                requiredPoints = NativePointsRepository.getRequiredPointsDefault(material.materialType)
                renderStartPoints()
            }
            val promptText = promptInput.text?.toString() ?: ""
            val showPrompt = shouldShowPrompt()
            // The 500-character limit applies only when the prompt is shown; 501 characters is
            // rejected, 500 passes.
            val promptValidation = if (showPrompt && promptText.length > 500) {
                PromptValidation(false, NativeTemplateCreateState.PromptError.TOO_LONG)
            } else {
                PromptValidation(true, null)
            }
            if (!promptValidation.isValid) {
                Toast.makeText(this, 2131820819, Toast.LENGTH_SHORT).show()
                return
            }
            val launchParams = buildWorkerParams() ?: return
            val points = (launchParams["points"] as? Number)?.toInt() ?: 0
            // A points value of exactly 100000 blocks generation with a message instead of being
            // charged.
            if (points == 100000) {
                Toast.makeText(this, R.string.cant_be_generated_again, Toast.LENGTH_SHORT).show()
                return
            }
            val userPoints = NativePointsRepository.getPointBalanceStatus(true)
            // A zero cost skips the balance check; a balance of 30 against a cost of 50 leaves -20
            // and opens the purchase page.
            if (points > 0 && userPoints.pointNumber - points < 0) {
                val source = if (functionType.equals("frame", true)) {
                    "\u9996\u5c3e\u5e27"
                } else if (functionType.equals("element", true)) {
                    "\u591a\u4e3b\u4f53"
                } else {
                    "\u6a21\u7248\u989d\u5ea6\u8017\u5c3d"
                }
                val entry = if (!platformType.equals("changefacevideo", true)
                    && !platformType.equals("videofaceswap", true)
                ) {
                    "imgToVideoPointNotAvailable"
                } else {
                    "videoChangeFacePointNotAvailable"
                }
                // If ActuStep handles the shortfall, the purchase page is not opened.
                if (ActuStep.tryHandlePointsNotAvailable(this)) {
                    return
                }
                NativeInAppPurchaseActivity.start(
                    this,
                    e_2.j().d(),
                    source,
                    entry,
                    NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE
                )
                return
            }
            val banCode = userPoints.banCode
            // Ban codes are checked only after the balance check, so a user short of points
            // reaches the purchase page first.
            if (banCode == 1420 || banCode == 1421) {
                TwoChoiceDialog(this, if (banCode == 1421) 2 else 1).show()
                return
            }
            lastMaxWorkerCount = withContext(Dispatchers.IO) { AiWorkerUtil.getMaxWorkerCount() }
            // The limit is hit when running plus queued tasks reach the maximum, so with a maximum
            // of 1 a single pending task blocks a new one.
            if (withContext(Dispatchers.IO) { AiWorkerUtil.processingAndQueueCount(this@LegacyNativeTemplateCreateActivity) } >= lastMaxWorkerCount) {
                DialogHelper.showTaskLimit(this, lastMaxWorkerCount)
                return
            }
            if (platformType.equals("texttovideonew", true)
                || platformType.equals("videofaceswap", true)
                || platformType.equals("changefacevideo", true)
                || platformType.equals("comfyuitovideo", true)
                || aiType == "aiTextToImage"
            ) {
                val materialId = material.id.toString()
                val eventName = "素材下载"
                // Event names containing Chinese characters go through the dedicated Chinese event call
                if (eventName.any { Regex("[\\u4e00-\\u9fa5]").matches(it.toString()) }) {
                    EnjoyAnalytics.enjoyEventZh(eventName, materialId, "")
                } else {
                    EnjoyAnalytics.enjoyEvent(eventName, materialId, "")
                }
                val studioId = withContext(Dispatchers.IO) { AiWorkerUtil.getStudioId(this@LegacyNativeTemplateCreateActivity, launchParams) }
                // A non-positive studio id is treated as a failed request.
                if (studioId <= 0) {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
                    return
                }
                launchParams["studioDataID"] = studioId
                // The dialog is shown before the worker launch so that setStep has a dialog to
                // update; a queued launch shows LOADING.
                showTemplateProcessDialog(studioId, promptInput.text?.toString()?.trim() ?: "", false)
                val startedImmediately = AiWorkerUtil.ProcessWorkerLauncher.startSubStepWorkerOrQueue(this, launchParams)
                processDialog?.setStep(
                    if (startedImmediately) NativeProcessDialog.Step.UPLOADING else NativeProcessDialog.Step.LOADING
                )
                ActuStep.awaitDialogStepReady(this)
            } else {
                // Other platform types start no worker here and only show the success message.
                Toast.makeText(this, R.string.a_home_success, Toast.LENGTH_LONG).show()
            }
        } finally {
            isSubmitting = false
        }
    }

    companion object
}
