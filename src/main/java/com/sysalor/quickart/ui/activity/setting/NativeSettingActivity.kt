package com.sysalor.quickart.ui.activity.setting

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.sysalor.quickart.R
import com.sysalor.quickart.google.firebase.FirebaseRemoteConfigs
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import com.sysalor.quickart.ui.dialog.FeedbackDialog
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * Settings screen: language, feedback, rate us, privacy and terms pages, disclaimer, the account
 * id row and the version row. Presses on the version row are classified: five clicks open the
 * account login dialog, a long press shows (and copies) the account id.
 */
class NativeSettingActivity : BaseActivity() {

    internal var uiState = SettingUiState(
        pointId = runBlocking { AppHelper.getPointId() }.orEmpty(),
        appVersionNew = AppPrefs.getBoolean("app_download_finish", false),
        showQuestionnaire = questionnaireEnabled(),
        hideQuestionnaireRedTip = AppPrefs.getBoolean("questionnaire_red_tip_hidden", false),
        showAtu = false,
    )
        private set

    /** Clicks on the version row counted towards the account login. */
    internal var versionPressCount = 0
        private set
    private var pressDownAt = 0L

    internal lateinit var versionRow: TextView
    internal lateinit var deviceRow: TextView
    internal var loginDialog: NativeAccountLoginDialog? = null
    internal var disclaimerDialog: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createShell())
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density + 0.5f).toInt()

    @SuppressLint("ClickableViewAccessibility")
    private fun createShell(): View {
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#060314"))
        }
        val header = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(12), 0, dp(12), 0)
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_arrow_back_keyboard)
                setOnClickListener(SettingActivityClickListener(this@NativeSettingActivity, 0))
            }, LinearLayout.LayoutParams(dp(32), dp(32)))
            addView(TextView(context).apply {
                text = getString(R.string.setting_title)
                setTextColor(Color.WHITE)
                textSize = 18f
                setPadding(dp(12), 0, 0, 0)
            })
        }
        column.addView(header, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(58)))
        applyTopInset(header)

        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        fun row(label: String, onClick: () -> Unit) = TextView(this).apply {
            text = label
            setTextColor(Color.WHITE)
            textSize = 15f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(20), 0, dp(20), 0)
            setOnClickListener(SettingCallbackClickListener(onClick, 0))
        }.also { rows.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(56))) }

        row(getString(R.string.setting_language)) { openLanguage() }
        row(getString(R.string.setting_feedback)) { showFeedback() }
        row(getString(R.string.setting_rate_us)) { requestRating() }
        row(getString(R.string.setting_privacy)) { openWebPage(URL_PRIVACY, getString(R.string.setting_privacy)) }
        row(getString(R.string.setting_terms)) { openWebPage(URL_TERMS, getString(R.string.setting_terms)) }
        row(getString(R.string.setting_disclaimer)) { showDisclaimer() }

        deviceRow = TextView(this).apply {
            text = getString(R.string.setting_device_id, uiState.pointId)
            setTextColor(Color.parseColor("#99FFFFFF"))
            textSize = 13f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(20), 0, dp(20), 0)
            visibility = View.GONE
            setOnClickListener(SettingActivityClickListener(this@NativeSettingActivity, 1))
        }
        rows.addView(deviceRow, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)))

        versionRow = TextView(this).apply {
            text = getString(R.string.setting_version, AppPrefs.getVersionName(context))
            setTextColor(Color.parseColor("#99FFFFFF"))
            textSize = 13f
            gravity = Gravity.CENTER
            setOnTouchListener { _, event -> onVersionTouch(event) }
        }
        rows.addView(versionRow, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(56)))

        column.addView(ScrollView(this).apply { addView(rows) },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return column
    }

    private fun onVersionTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> pressDownAt = event.eventTime
            MotionEvent.ACTION_UP -> onVersionPress(classifyPress(event.eventTime - pressDownAt, false))
            MotionEvent.ACTION_CANCEL -> onVersionPress(classifyPress(event.eventTime - pressDownAt, true))
        }
        return true
    }

    /** Acts on one classified press of the version row. */
    internal fun onVersionPress(outcome: VersionPressClassifier.Outcome) {
        when (SettingPressOutcomeMap.`$SwitchMap$com$sysalor$quickart$ui$activity$setting$VersionPressClassifier$Outcome`[outcome.ordinal]) {
            1 -> {
                deviceRow.visibility = View.VISIBLE
                onDeviceRowClick(this, deviceRow)
            }
            2 -> {
                versionPressCount++
                if (versionPressCount >= LOGIN_PRESS_COUNT) {
                    versionPressCount = 0
                    showAccountLogin()
                }
            }
            else -> Unit
        }
    }

    internal fun showAccountLogin() {
        if (loginDialog?.isShowing == true) return
        loginDialog = NativeAccountLoginDialog(this).also { it.show() }
    }

    private fun openLanguage() {
        startActivity(Intent(this, NativeLanguageSettingActivity::class.java))
    }

    private fun showFeedback() {
        FeedbackDialog(this).show()
    }

    private fun openWebPage(url: String, title: String) {
        startActivity(Intent(this, NormalWebViewActivity::class.java).apply {
            putExtra("page_url", url)
            putExtra("page_title", title)
        })
    }

    private fun showDisclaimer() {
        val sheet = BottomSheetDialog(this)
        sheet.setContentView(TextView(this).apply {
            text = getString(R.string.setting_disclaimer_text)
            setPadding(dp(24), dp(24), dp(24), dp(40))
        })
        sheet.setOnShowListener(SettingSheetShowListener(this, sheet))
        disclaimerDialog = sheet
        sheet.show()
    }

    /** Asks Play for the in-app review; onRatingRequestComplete opens it. */
    private fun requestRating() {
        val manager = ReviewManagers.create(this)
        manager.requestReviewFlow().addOnCompleteListener { task ->
            onRatingRequestComplete(this, manager, task)
        }
    }

    companion object {
        /** Clicks on the version row that open the account login. */
        const val LOGIN_PRESS_COUNT = 5
        /** A press held at least this long is a long press. */
        const val LONG_PRESS_MS = 500L
        private const val URL_PRIVACY = "https://manage.app.example/appApi/customizepage?pageType=App_PrivacyPolicy"
        private const val URL_TERMS = "https://manage.app.example/appApi/customizepage?pageType=App_TermsOfService"

        /** A cancelled press is NONE, one held LONG_PRESS_MS or more LONG_PRESS, any other CLICK. */
        @JvmStatic
        internal fun classifyPress(durationMs: Long, cancelled: Boolean): VersionPressClassifier.Outcome = when {
            cancelled -> VersionPressClassifier.Outcome.NONE
            durationMs >= LONG_PRESS_MS -> VersionPressClassifier.Outcome.LONG_PRESS
            else -> VersionPressClassifier.Outcome.CLICK
        }

        /** The questionnaire entry shows when remote config's questionnaire_display says so. */
        private fun questionnaireEnabled(): Boolean = runCatching {
            JSONObject(FirebaseRemoteConfigs.getString("questionnaire_display", "{}")).optBoolean("setting")
        }.getOrDefault(false)

        @JvmStatic
        fun onHeaderBackClick(activity: NativeSettingActivity, view: View?) {
            activity.finish()
        }

        /** Copies the account id and says so. */
        @JvmStatic
        fun onDeviceRowClick(activity: NativeSettingActivity, view: View?) {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("id", activity.uiState.pointId))
            Toast.makeText(activity, R.string.setting_copied, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun onMenuRowClick(callback: Function0<*>, view: View?) {
            callback.invoke()
        }

        @JvmStatic
        fun onGradientButtonClick(callback: Function0<*>, view: View?) {
            callback.invoke()
        }

        @JvmStatic
        fun onSocialIconClick(callback: Function0<*>, view: View?) {
            callback.invoke()
        }

        /** The disclaimer sheet opens fully expanded. */
        @JvmStatic
        fun onDisclaimerDialogShow(sheet: BottomSheetDialog, activity: NativeSettingActivity, dialog: DialogInterface?) {
            sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        /**
         * With Play's review info the review flow is launched; without it (no Play Store) the
         * store page is opened instead.
         */
        @JvmStatic
        fun onRatingRequestComplete(activity: NativeSettingActivity, manager: ReviewManager, task: Task<*>) {
            if (activity.isFinishing || activity.isDestroyed) return
            if (task.isSuccessful) {
                manager.launchReviewFlow(activity, task.result as ReviewInfo)
            } else {
                runCatching {
                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")))
                }
            }
        }
    }
}
