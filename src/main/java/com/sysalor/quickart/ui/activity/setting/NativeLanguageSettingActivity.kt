/*
 * Shows a language picker in one of two styles, chosen by a boolean intent extra: a first-run
 * style and a settings style. onCreate builds the shell, a header above a scrollable container.
 * loadLanguages then reads the language list from assets off the main thread, picks the row to
 * preselect, and calls rebuildList to fill the container. The shared state is `languages` and
 * `selectedIndex`, and every change to the selection is followed by a full rebuild of the rows.
 * applyLanguage saves the choice, then either returns RESULT_OK on first run or restarts
 * NativeMainActivity in a cleared task.
 */
package com.sysalor.quickart.ui.activity.setting

import com.sysalor.quickart.R
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NativeLanguageSettingActivity : BaseActivity() {
    /**
     * Defaults to false, so an intent without the extra opens the settings style.
     */
    private val isFirstRun: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_FIRST_RUN, false)
    }
    /**
     * Only used when no saved language and country pair exists. Being lazy, it is first evaluated
     * inside loadLanguages, after the IO step.
     */
    private val currentLanguage: String by lazy {
        LanguageUtils.getLanguageCode(this, resources.configuration.locales[0].toLanguageTag())
    }

    /**
     * Assigned in createShell, which onCreate runs before loadLanguages. Touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var listContainer: LinearLayout
    /**
     * Stays empty until the loading coroutine finishes, so taps on the done icon before then do
     * nothing.
     */
    private var languages: List<LanguageOption> = emptyList()
    /**
     * -1 means no row is selected. loadLanguages falls back to 0 whenever the list is non-empty,
     * so -1 survives only for an empty list.
     */
    private var selectedIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shell must exist first, because the coroutine started by loadLanguages writes rows
        // into listContainer.
        setContentView(createShell())
        loadLanguages()
    }

    /**
     * On first run the back press is swallowed, so the screen can only be left through
     * applyLanguage via the done icon.
     */
    override fun onBackPressed() {
        if (!isFirstRun) {
            super.onBackPressed()
        }
    }

    private fun createShell(): View {
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Uses the same colour as the header, so the header and the page read as one surface.
            setBackgroundColor(Color.parseColor(if (isFirstRun) "#101104" else "#060314"))

            addView(
                header(),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dp(58),
                )
            )

            val rollContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // In the settings style the list sits in a rounded card, and clipToOutline trims
                // the rows to its corners.
                if (!isFirstRun) {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(Color.parseColor("#252231"))
                        cornerRadius = dp(20).toFloat()
                    }
                    clipToOutline = true
                }
            }
            listContainer = rollContainer

            val scrollView = ScrollView(this@NativeLanguageSettingActivity).apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                // With clipToPadding off, rows scroll through the padding area instead of being
                // cut at its edge.
                clipToPadding = false
                if (isFirstRun) {
                    setPadding(0, 0, 0, dp(24))
                } else {
                    setPadding(dp(16), dp(16), dp(16), dp(28))
                }
                addView(
                    rollContainer,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                )
            }
            // A height of 0 with weight 1 gives the scroll view all the height left below the 58dp
            // header.
            addView(
                scrollView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1f,
                )
            )
        }
    }

    /**
     * The result is truncated, not rounded. For example, at density 2.75, dp(58) gives 159.5,
     * which becomes 159.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun header(): View {
        return FrameLayout(this).apply {
            setBackgroundColor(Color.parseColor(if (isFirstRun) "#101104" else "#060314"))
            // The first-run header puts the title at the start and a done icon at the end. The
            // settings header has a back arrow and a centred title.
            if (isFirstRun) {
                addView(
                    AppCompatTextView(context).apply {
                        text = getString(R.string.T0405)
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        setTextColor(Color.WHITE)
                        textSize = 20f
                        typeface = resources.getFont(R.font.inter_semi_bold)
                    },
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    ).apply {
                        marginStart = dp(5)
                    },
                )
                addView(
                    AppCompatImageView(context).apply {
                        setImageResource(R.drawable.ic_done_splash)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        setOnClickListener {
                            // Applies whichever row is currently selected. The range check covers
                            // -1 and an empty or not yet loaded list.
                            val index = selectedIndex
                            if (index in languages.indices) {
                                applyLanguage(index, languages[index])
                            }
                        }
                    },
                    FrameLayout.LayoutParams(dp(32), dp(33)).apply {
                        gravity = android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL
                        marginEnd = dp(16)
                    },
                )
            } else {
                addView(
                    AppCompatImageView(context).apply {
                        setImageResource(R.drawable.ic_arrow_back_keyboard)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        // Mirrors the arrow in right-to-left layouts so it still points toward the
                        // start side.
                        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                            scaleX = -1f
                        }
                        setOnClickListener { finish() }
                    },
                    FrameLayout.LayoutParams(dp(34), dp(34)).apply {
                        gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
                        marginStart = dp(16)
                    },
                )
                // Spans the whole header and is added after the arrow, so it is drawn above it.
                // Because it is not clickable, taps still reach the arrow.
                addView(
                    AppCompatTextView(context).apply {
                        text = getString(R.string.T0405)
                        gravity = android.view.Gravity.CENTER
                        setTextColor(ContextCompat.getColor(context, R.color.cr_EBE8FF))
                        textSize = 20f
                        typeface = resources.getFont(R.font.inter_semi_bold)
                    },
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    ),
                )
            }
        }
    }

    /**
     * The whole read and parse runs inside runCatching. A missing asset, malformed JSON, or any
     * item lacking displayName, language or country replaces the entire result with
     * FALLBACK_LANGUAGES rather than a partial list.
     */
    private fun loadLanguages() {
        lifecycleScope.launch {
            languages = withContext(Dispatchers.IO) {
                runCatching {
                    assets.open(DEFAULT_LANGUAGE_PATH)
                        .bufferedReader()
                        .use { it.readText() }
                        .let { json ->
                            JSONObject(json).getJSONArray("language").let { array ->
                                List(array.length()) { index ->
                                    array.getJSONObject(index).let { item ->
                                        LanguageOption(
                                            displayName = item.getString("displayName"),
                                            language = item.getString("language"),
                                            country = item.getString("country"),
                                        )
                                    }
                                }
                            }
                        }
                }.getOrDefault(FALLBACK_LANGUAGES)
            }

            // After withContext the coroutine resumes on the main thread, so the selection and the
            // rebuild run on the UI thread.
            val savedLanguage = AppPrefs.getString("languageCodeSPKey", "").orEmpty()
            val savedCountry = AppPrefs.getString("countryCodeSPKey", "").orEmpty()
            // A saved pair must match on both parts, ignoring case. For example, a saved "zh" with
            // "TW" picks 繁体中文, not 简体中文. Without a full pair, the row whose localeTag equals
            // currentLanguage is used.
            selectedIndex = if (savedLanguage.isNotBlank() && savedCountry.isNotBlank()) {
                languages.indexOfFirst {
                    it.language.equals(savedLanguage, true) && it.country.equals(savedCountry, true)
                }
            } else {
                languages.indexOfFirst { it.localeTag.equals(currentLanguage, true) }
            }
            // When nothing matches, the first row is preselected.
            if (selectedIndex < 0 && languages.isNotEmpty()) selectedIndex = 0

            rebuildList()
        }
    }

    private fun rebuildList() {
        // Every view is discarded and recreated, because each row bakes its selected state in at
        // build time.
        listContainer.removeAllViews()
        // First-run rows are 56dp tall and settings rows are 52dp.
        languages.forEachIndexed { index, option ->
            listContainer.addView(
                if (isFirstRun) splashLanguageRow(index, option) else settingLanguageRow(index, option),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dp(if (isFirstRun) 56 else 52),
                )
            )
        }
    }

    private fun settingLanguageRow(index: Int, option: LanguageOption): View {
        // Computed once when the row is built, so a later selection change only shows after
        // rebuildList.
        val selected = index == selectedIndex
        return LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(dp(20), 0, dp(20), 0)
            // In the settings style a single tap applies the language at once and leaves the
            // screen.
            setOnClickListener { applyLanguage(index, option) }
            addView(
                AppCompatImageView(context).apply {
                    setImageResource(if (selected) R.drawable.ic_settings_selected else R.drawable.ic_settings_unselected)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                },
                LinearLayout.LayoutParams(dp(20), dp(20)),
            )
            addView(
                AppCompatTextView(context).apply {
                    text = option.displayName
                    setTextColor(Color.parseColor("#DAD0FF"))
                    textSize = 14f
                    typeface = resources.getFont(R.font.inter_regular)
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginStart = dp(14)
                },
            )
        }
    }

    private fun splashLanguageRow(index: Int, option: LanguageOption): View {
        val selected = index == selectedIndex
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // In the first-run style a tap only moves the selection. Applying it needs the done
            // icon in the header.
            setOnClickListener { onSplashLanguageSelected(index) }
            addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = android.view.Gravity.CENTER_VERTICAL
                    setPadding(dp(19), 0, dp(19), 0)
                    addView(
                        AppCompatTextView(context).apply {
                            text = option.displayName
                            setTextColor(Color.WHITE)
                            textSize = 15f
                            typeface = resources.getFont(R.font.inter_regular)
                        },
                        LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f,
                        ),
                    )
                    addView(
                        AppCompatImageView(context).apply {
                            setImageResource(if (selected) R.drawable.ic_language_selected else R.drawable.ic_not_selected_splash)
                            scaleType = ImageView.ScaleType.FIT_CENTER
                        },
                        LinearLayout.LayoutParams(dp(19), dp(19)),
                    )
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1f,
                ),
            )
            // The divider and its side margins are given in raw pixels, not dp, so they stay 1px
            // on every density.
            addView(
                View(context).apply {
                    setBackgroundColor(Color.parseColor("#0FFFFFFF"))
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1,
                ).apply {
                    marginStart = 1
                    marginEnd = 1
                },
            )
        }
    }

    /**
     * Shared by the first-run row taps and both companion entry points. It changes only the
     * selection, never the saved language.
     */
    private fun onSplashLanguageSelected(index: Int) {
        selectedIndex = index
        rebuildList()
    }

    /**
     * The choice is stored in three places: LanguageUtils.currentLanguage, the "sp_language"
     * preferences under LANGUAGE_CODE_KEY, and the language and country pair through AppPrefs.
     * loadLanguages reads only the AppPrefs pair to preselect the row.
     */
    private fun applyLanguage(index: Int, option: LanguageOption) {
        // The rows are redrawn with the new selection before the activity finishes.
        selectedIndex = index
        rebuildList()

        // LanguageUtils and the "sp_language" preferences receive the combined tag. AppPrefs
        // receives the language and country parts separately.
        val languageCode = option.localeTag
        LanguageUtils.currentLanguage = languageCode
        // A failure while writing these preferences is swallowed. The AppPrefs writes below still
        // run.
        try {
            if (!TextUtils.isEmpty(LANGUAGE_CODE_KEY)) {
                getSharedPreferences("sp_language", MODE_PRIVATE).edit {
                    putString(LANGUAGE_CODE_KEY, languageCode)
                }
            }
        } catch (_: Exception) {
        }
        AppPrefs.saveString("languageCodeSPKey", option.language)
        AppPrefs.saveString("countryCodeSPKey", option.country)

        // On first run nothing is restarted. The caller receives RESULT_OK and decides what comes
        // next.
        if (isFirstRun) {
            setResult(RESULT_OK)
            finish()
            return
        }

        // NEW_TASK with CLEAR_TASK drops the existing back stack, so the main activity starts
        // fresh under the new language and receives the switch flag.
        val intent = Intent(this, NativeMainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("extra_switch_language", true)
        }
        startActivity(intent)
        finish()
    }

    companion object {
        /** A language row of this page tapped (MultiClickListener kind 0). */
        @JvmStatic
        fun onSettingLanguageSelected(activity: NativeLanguageSettingActivity, position: Int, option: LanguageOption, view: View) {
            // Only moves the selection and redraws. The language is not applied from here.
            activity.onSplashLanguageSelected(position)
        }

        /** A language row tapped (avatar/ClickActionListener kind 2). */
        @JvmStatic
        fun onSplashLanguageSelected(activity: NativeLanguageSettingActivity, position: Int, view: View) {
            // Same effect as the entry above: the selection moves and the list is rebuilt.
            activity.onSplashLanguageSelected(position)
        }

        /**
         * The asset read by loadLanguages. It must hold an object with a "language" array of items
         * carrying displayName, language and country.
         */
        private const val DEFAULT_LANGUAGE_PATH = "languageConfig.json"
        /**
         * Key of the boolean extra read by isFirstRun. Callers set it to true to get the first-run
         * style.
         */
        private const val EXTRA_FIRST_RUN = "first_run"
        /**
         * Key under which applyLanguage writes the combined tag in the "sp_language" preferences.
         */
        private const val LANGUAGE_CODE_KEY = "language_code"

        /**
         * Used as a whole whenever the asset cannot be read or parsed. English comes first, so it
         * becomes the default row when no entry matches.
         */
        private val FALLBACK_LANGUAGES = listOf(
            LanguageOption("English", "en", "US"),
            LanguageOption("العربية", "ar", "SA"),
            LanguageOption("Deutsch", "de", "DE"),
            LanguageOption("Español-España", "es", "ES"),
            LanguageOption("Français", "fr", "FR"),
            LanguageOption("हिंदी", "hi", "IN"),
            LanguageOption("Italiano", "it", "IT"),
            LanguageOption("日本語", "ja", "JP"),
            LanguageOption("한국어", "ko", "KR"),
            LanguageOption("Polski", "pl", "PL"),
            LanguageOption("Protugu\u00EAs", "pt", "BR"),
            LanguageOption("Русский", "ru", "RU"),
            LanguageOption("ไทย", "th", "TH"),
            LanguageOption("Türkçe", "tr", "TR"),
            LanguageOption("українська", "uk", "UA"),
            LanguageOption("tiếng việt", "vi", "VN"),
            LanguageOption("简体中文", "zh", "CN"),
            LanguageOption("繁体中文", "zh", "TW"),
        )
    }
}
