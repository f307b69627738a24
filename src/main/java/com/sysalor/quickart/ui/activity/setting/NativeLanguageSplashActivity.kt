/*
 * Shows a language picker built entirely in code, fills it from a bundled JSON asset or a built-in
 * list, and lets the user confirm a choice before moving on in the start flow. onCreate builds the
 * shell, which also stores listContainer. loadLanguages then fills languages, picks selectedIndex
 * and draws the rows through rebuildList. Tapping a row only moves selectedIndex and redraws; the
 * header image confirms, which saves the choice and routes to the guide, the main screen or the
 * sale screen. Each coroutine checks isFinishing or isDestroyed after background work, because the
 * activity may be gone by then.
 */
package com.sysalor.quickart.ui.activity.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.pay.VipState
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.NativeMainLauncher
import com.sysalor.quickart.ui.activity.guide.NativeGuideActivity
import com.sysalor.quickart.ui.activity.start.PackageDownloader
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import com.sysalor.quickart.utils.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import androidx.work.impl.model.e_2

class NativeLanguageSplashActivity : BaseActivity() {
    /**
     * Resolved on first access, which happens in resolveSelectedIndex after the languages load; it
     * maps the tag of the device's first configured locale through LanguageUtils.getLanguageCode.
     */
    private val currentLanguage: String by lazy {
        LanguageUtils.getLanguageCode(this, resources.configuration.locales[0].toLanguageTag())
    }

    private var languages: List<LanguageOption> = emptyList()
    /**
     * -1 means no row is selected; it stays -1 when no option matches, and then confirming does
     * nothing.
     */
    private var selectedIndex: Int = -1

    /**
     * Assigned inside createShell, so createShell must run before rebuildList touches it; onCreate
     * keeps that order.
     */
    private lateinit var listContainer: LinearLayout

    override fun onBackPressed() {
        // Back is disabled on this screen.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createShell())
        loadLanguages()
    }

    /**
     * The ScrollView gets height 0 with weight 1, so it takes all the space below the 56dp header
     * and scrolls when the rows are taller than that.
     */
    private fun createShell(): View {
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#101104"))
            addView(header(), LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(56)
            ))
            addView(ScrollView(this@NativeLanguageSplashActivity).apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                addView(LinearLayout(this@NativeLanguageSplashActivity).apply {
                    orientation = LinearLayout.VERTICAL
                    listContainer = this
                }, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            ))
        }
    }

    /**
     * Truncates toward zero, so at density 2.75, dp(56) gives 154 px and dp(19) gives 52 px (52.25
     * truncated).
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Title sits at the start and the confirm image at the end; within this class, this image is
     * the only view that applies the selection.
     */
    private fun header(): View {
        return FrameLayout(this).apply {
            setBackgroundColor(Color.parseColor("#101104"))
            addView(AppCompatTextView(context).apply {
                setText(R.string.select_language)
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(Color.WHITE)
                textSize = 20f
                typeface = resources.getFont(R.font.outfit_medium)
            }, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                marginStart = dp(5)
            })
            addView(AppCompatImageView(context).apply {
                setImageResource(R.mipmap.bg_left_corner)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { applySelectedLanguage(it) }
            }, FrameLayout.LayoutParams(dp(32), dp(33)).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                marginEnd = dp(16)
            })
        }
    }

    /**
     * rebuildList makes each row 56dp tall; the inner bar has weight 1, so it fills whatever the
     * 1px divider below it leaves. The check icon is chosen from selectedIndex when the row is
     * built, which is why a tap redraws every row instead of changing one icon.
     */
    private fun languageRow(index: Int, option: LanguageOption): View {
        val selected = index == selectedIndex
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setOnClickListener {
                selectedIndex = index
                rebuildList()
            }
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(19), 0, dp(19), 0)
                addView(AppCompatTextView(context).apply {
                    text = option.displayName
                    setTextColor(Color.WHITE)
                    textSize = 15f
                    typeface = resources.getFont(R.font.outfit_regular)
                    textAlignment = View.TEXT_ALIGNMENT_GRAVITY
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
                // A weighted Space pushes the check icon to the far end, whatever the width of the
                // name.
                addView(Space(context), LinearLayout.LayoutParams(0, 0, 1f))
                addView(AppCompatImageView(context).apply {
                    setImageResource(
                        if (selected) R.mipmap.ic_select_small else R.mipmap.ic_no_select_small
                    )
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }, LinearLayout.LayoutParams(dp(19), dp(19)))
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            ))
            addView(View(context).apply {
                setBackgroundColor(Color.parseColor("#0FFFFFFF"))
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
            ).apply {
                marginStart = 1
                marginEnd = 1
            })
        }
    }

    /**
     * Any failure while reading the asset (missing file, bad JSON, a missing key) replaces the
     * whole result with FALLBACK_LANGUAGES, never with a partial list. Selection and drawing
     * happen after withContext returns, on the lifecycleScope dispatcher.
     */
    private fun loadLanguages() {
        lifecycleScope.launch {
            languages = withContext(Dispatchers.IO) {
                runCatching {
                    val text = assets.open("languageConfig.json").bufferedReader().use { it.readText() }
                    val languageJson = JSONObject(text).getJSONArray("language")
                    (0 until languageJson.length()).map { index ->
                        val item = languageJson.getJSONObject(index)
                        LanguageOption(
                            displayName = item.getString("displayName"),
                            language = item.getString("language"),
                            country = item.getString("country"),
                        )
                    }
                }.getOrDefault(FALLBACK_LANGUAGES)
            }
            selectedIndex = resolveSelectedIndex()
            rebuildList()
        }
    }

    /**
     * Clears the container and recreates one row per option, so selection changes never leave
     * stale rows or icons behind.
     */
    private fun rebuildList() {
        listContainer.removeAllViews()
        languages.forEachIndexed { index, option ->
            listContainer.addView(
                languageRow(index, option),
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(56)
                )
            )
        }
    }

    /**
     * A saved language and country are matched case-insensitively as a pair: saved "zh" and "TW"
     * picks the last fallback entry, not the "zh"/"CN" one. With nothing saved, the option's
     * localeTag is matched against the device language instead. No match returns -1.
     */
    private fun resolveSelectedIndex(): Int {
        val savedLanguage = AppPrefs.getString("languageCodeSPKey", "").orEmpty()
        val savedCountry = AppPrefs.getString("countryCodeSPKey", "").orEmpty()
        return if (savedLanguage.isBlank()) {
            languages.indexOfFirst { it.localeTag.equals(currentLanguage, ignoreCase = true) }
        } else {
            languages.indexOfFirst {
                it.language.equals(savedLanguage, ignoreCase = true) &&
                    it.country.equals(savedCountry, ignoreCase = true)
            }
        }
    }

    /**
     * Returns without doing anything when nothing is selected or the index is out of range.
     */
    private fun applySelectedLanguage(view: View) {
        val option = languages.getOrNull(selectedIndex) ?: return
        applyLanguage(option)
    }

    private fun applyLanguage(option: LanguageOption) {
        val localeTag = option.localeTag
        LanguageUtils.currentLanguage = localeTag
        // Any exception while writing the "sp_language" preference is swallowed, so the AppPrefs
        // saves and the navigation below still run.
        try {
            if (!TextUtils.isEmpty("language_code")) {
                getSharedPreferences("sp_language", MODE_PRIVATE)
                    .edit()
                    .putString("language_code", localeTag)
                    .apply()
            }
        } catch (e: Exception) {
        }
        // resolveSelectedIndex reads these keys back, which pre-selects this choice the next time
        // the screen opens.
        AppPrefs.saveString("languageCodeSPKey", option.language)
        AppPrefs.saveString("countryCodeSPKey", option.country)
        continueStartFlow()
    }

    /**
     * The guide is shown only when three things are true: the remote config flag "guide_display"
     * is true, "lastLaunchDay" is blank, and "hadShowedGuideRateUS" is not true. If reading the
     * remote config throws, the flag counts as false.
     */
    private fun continueStartFlow() {
        lifecycleScope.launch {
            val shouldShowGuide = withContext(Dispatchers.IO) {
                val first = AppPrefs.getString("lastLaunchDay", "").isNullOrBlank()
                // Comparing with != true treats a null result the same as false.
                val rate = AppPrefs.getBoolean("hadShowedGuideRateUS", false) != true
                val enabled = runCatching {
                    FirebaseRemoteConfig.getInstance().getBoolean("guide_display")
                }.getOrDefault(false)
                enabled && first && rate
            }
            if (isFinishing || isDestroyed) return@launch
            if (shouldShowGuide) {
                startActivity(Intent(this@NativeLanguageSplashActivity, NativeGuideActivity::class.java))
                finish()
            } else {
                routeHome()
            }
        }
    }

    /**
     * The premium check runs on IO. If queryVip throws, the result falls back to the premiumActive
     * value already held by e_2.j(). Whichever value is used is written back before routing.
     */
    private fun routeHome() {
        lifecycleScope.launch {
            val isVip = withContext(Dispatchers.IO) {
                runCatching {
                    VipState.queryVip()
                }.getOrDefault(e_2.j().premiumActive)
            }
            e_2.j().premiumActive = isVip
            if (isFinishing || isDestroyed) return@launch
            // Set before either route, so later calls to continueStartFlow fail its guide
            // condition.
            AppPrefs.saveBoolean("hadShowedGuideRateUS", true)
            if (isVip) {
                NativeMainLauncher.startNativeMain(this@NativeLanguageSplashActivity)
                finish()
            } else {
                // The configs are preloaded before the sale screen opens, and their useConfig,
                // pathPrefix and json are passed along. The second finishing check covers the time
                // spent on this extra background step.
                val packageConfig = withContext(Dispatchers.IO) {
                    PackageDownloader(this@NativeLanguageSplashActivity).preloadConfigs()
                }
                if (isFinishing || isDestroyed) return@launch
                NativeVipSaleActivity.start(
                    this@NativeLanguageSplashActivity,
                    from = "\u6bcf\u5929\u9996\u6b21\u5c55\u793a",
                    useFirstOpenConfig = packageConfig.useConfig,
                    vipOpenFirstConfigPathPre = packageConfig.pathPrefix,
                    vipOpenFirstConfigJson = packageConfig.json,
                )
                finish()
            }
        }
    }

    /**
     * onLanguageRowClick forwards to applySelectedLanguage, so it applies whichever row is
     * currently selected in the given activity.
     */
    companion object {
        /** A language row tapped (avatar/ClickActionListener kind 3). */
        @JvmStatic
        fun onLanguageRowClick(activity: NativeLanguageSplashActivity, position: Int, view: View) {
            activity.applySelectedLanguage(view)
        }

        /**
         * Used when the asset cannot be read. The list order sets the indexes that
         * resolveSelectedIndex returns and that the rows display.
         */
        private val FALLBACK_LANGUAGES = listOf(
            LanguageOption("English", "en", "US"),
            LanguageOption("\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "ar", "SA"),
            LanguageOption("Deutsch", "de", "DE"),
            LanguageOption("Espa\u00f1ol-Espa\u00f1a", "es", "ES"),
            LanguageOption("Fran\u00e7ais", "fr", "FR"),
            LanguageOption("\u0939\u093f\u0902\u0926\u0940", "hi", "IN"),
            LanguageOption("Italiano", "it", "IT"),
            LanguageOption("\u65e5\u672c\u8a9e", "ja", "JP"),
            LanguageOption("\ud55c\uad6d\uc5b4", "ko", "KR"),
            LanguageOption("Polski", "pl", "PL"),
            LanguageOption("Protugu\u00eas", "pt", "BR"),
            LanguageOption("\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "ru", "RU"),
            LanguageOption("\u0e44\u0e17\u0e22", "th", "TH"),
            LanguageOption("T\u00fcrk\u00e7e", "tr", "TR"),
            LanguageOption("\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "uk", "UA"),
            LanguageOption("ti\u1ebfng vi\u1ec7t", "vi", "VN"),
            LanguageOption("\u7b80\u4f53\u4e2d\u6587", "zh", "CN"),
            LanguageOption("\u7e41\u4f53\u4e2d\u6587", "zh", "TW"),
        )
    }
}
