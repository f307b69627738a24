/*
 * Builds a bottom-sheet dialog that shows the details of one studio work: a title, the model name,
 * the prompt with a copy button, reference thumbnails, ratio/duration/resolution/audio chips and
 * an optional regenerate button. Every section is created in code inside onCreate and is added
 * only when the work's fields or its configJson supply data for it. The config is parsed twice,
 * once into fields at construction and once again inside resolveReferenceEntries. One coroutine
 * can later swap the model name for a name fetched from the template repository, and onStop
 * cancels that coroutine's scope. show() refuses to open over an owner activity that is finishing
 * or destroyed.
 */
package com.sysalor.quickart.ui.activity.studio

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.toColorInt
import androidx.core.view.WindowCompat
import androidx.work.impl.model.e_2

import app.common.AbstractEncoder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import com.sysalor.quickart.R
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.ViewInsetsUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * A full-screen Dialog with the StudioDrawerDialog style whose visible part is a sheet pinned to
 * the bottom; a tap outside the sheet closes it.
 */
class NativeGenerationDetailsDialog(
    context: Context,
    internal val work: NativeStudioWork,
    internal val onConfirm: (() -> Unit)?,
    internal val onRetry: (() -> Unit)? = null,
    private val overrideText: String? = null,
) : Dialog(context, R.style.StudioDrawerDialog) {

    /**
     * Null when configJson is not a valid JSON object, so every later read goes through a safe
     * call and falls back to an empty string.
     */
    private val configObject = runCatching { JSONObject(work.configJson) }.getOrNull()
    /**
     * The model settings sit in the config as a nested JSON string under "aiModelJson"; if the
     * config or that string does not parse, this is null and the model-info chips are skipped.
     */
    private val modelObject = runCatching { JSONObject(configObject?.optString("aiModelJson") ?: "") }.getOrNull()
    /**
     * Runs on the main thread so the fetched model name can be written straight into the TextView;
     * the separate Job lets onStop cancel only this dialog's work.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Internal, so other code in the module can read the work's type and source path without
     * parsing the config again.
     */
    internal val isVideoExtend = work.aiType == "aiVideoExtend"
    internal val extendSourcePath = configObject?.optString("extendSourcePath") ?: ""
    private val extendSourceUrl = configObject?.optString("extendSourceUrl")
    /**
     * Kept only when the model-name row is built; the async lookup writes into it and does nothing
     * while it is null.
     */
    private var modelTextView: TextView? = null

    /**
     * Sections are added to the vertical panel from top to bottom in a fixed order (title, model,
     * prompt, references, model info, regenerate), so their order in this method is their order on
     * screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogWork = work
        val aiType = dialogWork.aiType
        val configJson = dialogWork.configJson

        // The panel is handed this dialog so it can use the same dp rounding as the rest of the
        // sheet.
        val panel = ResizableLinearLayout(this, context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor("#FF252529".toColorInt())
                // GradientDrawable takes four x/y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so only the two top corners are rounded to 16dp and
                // the sheet meets the screen bottom square.
                cornerRadii = floatArrayOf(
                    context.dpToPx(16).toFloat(), context.dpToPx(16).toFloat(),
                    context.dpToPx(16).toFloat(), context.dpToPx(16).toFloat(),
                    0f, 0f, 0f, 0f,
                )
            }
            // The 40dp top padding leaves room for the close button, which sits 16dp from the top
            // and is 24dp tall, so it ends exactly at 40dp, where the title begins.
            setPadding(0, context.dpToPx(40), 0, 0)
            // 设置最大高度（屏幕高度的 85%），超出时可用手势拖动变长
            maxHeight = (context.resources.displayMetrics.heightPixels * MAX_PROMPT_HEIGHT_RATIO).toInt()
        }

        panel.addView(
            TextView(context).apply {
                text = context.getString(R.string.app_detail_title)
                setTextColor(Color.WHITE)
                textSize = 26f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                includeFontPadding = false
            },
            createMarginParams(0, context.dpToPx(16))
        )

        // A non-blank overrideText always wins; otherwise the name comes from e_2.g, which is
        // given the localized title of the AI type as its last argument.
        val modelName = overrideText?.takeIf { it.isNotBlank() }
            ?: e_2.g(
                configJson,
                aiType,
                AbstractEncoder.getAiTypeTitle(context, aiType)
            )
        // With a blank name the whole model section is left out, modelTextView stays null and no
        // template lookup is started.
        if (modelName.isNotBlank()) {
            panel.addView(
                createLabel(R.string.ai_model),
                createMarginParams(context.dpToPx(22), context.dpToPx(16))
            )
            panel.addView(
                TextView(context).apply {
                    text = modelName
                    setTextColor(Color.WHITE)
                    textSize = 16f
                    typeface = Typeface.DEFAULT_BOLD
                    includeFontPadding = false
                }.also { modelTextView = it },
                createMarginParams(context.dpToPx(4), context.dpToPx(16))
            )
            // 未指定展示文本的模板作品，异步解析真实模型名称
            if (overrideText.isNullOrBlank() && e_2.C(aiType, configJson) == "AI视频模板") {
                // The lookup runs only for a positive id, so zero or a negative result leaves the
                // name as shown.
                val mId = e_2.D(dialogWork.materialId, configJson)
                if (mId > 0) {
                    resolveTemplateModelName(mId)
                }
            }
        }
        if (dialogWork.content.isNotBlank()) {
            // Only the copy button's caption changes with isVideoExtend; the section label to its
            // left always uses template_detail_title.
            val promptTitleRes = if (isVideoExtend) {
                R.string.label_extend_prompt
            } else {
                R.string.ai_positive_prompt
            }
            val promptHeader = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            // A zero width with weight 1 lets the label take all the space that is left, which
            // pushes the copy button to the right end of the row.
            promptHeader.addView(
                createLabel(R.string.template_detail_title),
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            )
            val copyButton = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(context.dpToPx(6), context.dpToPx(4), 0, context.dpToPx(4))
                // Copies the full prompt text under the clip label "prompt", however much of it is
                // visible in the box.
                setOnClickListener {
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(
                        ClipData.newPlainText("prompt", dialogWork.content)
                    )
                }
            }
            copyButton.addView(
                ImageView(context).apply {
                    setImageResource(R.drawable.ic_copy)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                },
                LinearLayout.LayoutParams(context.dpToPx(8), context.dpToPx(8))
            )
            copyButton.addView(
                TextView(context).apply {
                    text = context.getString(promptTitleRes)
                    setTextColor(Color.WHITE)
                    textSize = 10f
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    includeFontPadding = false
                },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = context.dpToPx(3)
                }
            )
            promptHeader.addView(copyButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            panel.addView(promptHeader, createMarginParams(context.dpToPx(14), context.dpToPx(16)))
            // 0x66 alpha is 102 of 255, about 40% opacity, so the sheet colour shows through the
            // prompt box.
            val promptBox = FrameLayout(context).apply {
                background = GradientDrawable().apply {
                    setColor(0x66161616)
                    cornerRadius = context.dpToPx(12).toFloat()
                }
                val boxPadding = context.dpToPx(8)
                setPadding(boxPadding, boxPadding, boxPadding, boxPadding)
            }
            val promptTextView = TextView(context).apply {
                text = dialogWork.content
                setTextColor(Color.parseColor("#FFECECEC"))
                textSize = 12f
                includeFontPadding = false
                gravity = Gravity.TOP or Gravity.START
                // With ScrollingMovementMethod a prompt longer than the box scrolls inside the
                // TextView instead of making the panel taller.
                movementMethod = ScrollingMovementMethod()
                isVerticalScrollBarEnabled = true
            }
            promptBox.addView(promptTextView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The prompt box is registered as the panel's content view before it is added, so the
            // resizable panel knows which child it holds.
            panel.contentView = promptBox
            panel.addView(promptBox, createMarginParams(context.dpToPx(8), context.dpToPx(16)))
        }

        // isSourceUsable is passed as a function reference; it filters image entries only, because
        // video entries are kept whatever it returns.
        val refEntries = resolveReferenceEntries(aiType, configJson, ::isSourceUsable)
        if (refEntries.isNotEmpty()) {
            val refLabelRes = when {
                isVideoExtend -> R.string.ai_source_video
                else -> R.string.reference_images
            }
            panel.addView(
                createLabel(refLabelRes),
                createMarginParams(context.dpToPx(14), context.dpToPx(16))
            )
            // clipToPadding is false, so thumbnails stay visible while they scroll through the
            // 16dp side padding; that padding only sets where the list starts and stops at rest.
            val referenceScrollView = HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                clipToPadding = false
                setPadding(context.dpToPx(16), 0, context.dpToPx(16), 0)
            }
            val referenceListView = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            refEntries.forEachIndexed { index, entry ->
                val imgSource = entry.source
                val child = if (entry.video) {
                    FrameLayout(context).apply {
                        addView(
                            ImageView(context).apply {
                                // RequestOptions().frame(0) asks Glide for the frame at time zero,
                                // so a video file shows its first frame as a still, with the play
                                // icon drawn over it.
                                Glide.with(context)
                                    .load(imgSource)
                                    .apply(RequestOptions().frame(0))
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.placeholder)
                                    .override(context.dpToPx(50), context.dpToPx(50))
                                    .transform(CenterCrop(), RoundedCorners(context.dpToPx(8)))
                                    .into(this)
                            },
                            FrameLayout.LayoutParams(context.dpToPx(50), context.dpToPx(50))
                        )
                        addView(
                            ImageView(context).apply {
                                setImageResource(R.drawable.ic_big_play)
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            },
                            FrameLayout.LayoutParams(context.dpToPx(18), context.dpToPx(18), Gravity.CENTER)
                        )
                    }
                } else {
                    ImageView(context).apply {
                        Glide.with(context)
                            .load(imgSource)
                            .placeholder(R.drawable.black)
                            .error(R.drawable.default_img_error)
                            .override(context.dpToPx(50), context.dpToPx(50))
                            .transform(CenterCrop(), RoundedCorners(context.dpToPx(8)))
                            .into(this)
                    }
                }
                referenceListView.addView(
                    child,
                    LinearLayout.LayoutParams(context.dpToPx(50), context.dpToPx(50)).apply {
                        // Gives 8dp gaps between thumbnails, but none before the first one, so the
                        // first is flush with the 16dp scroll padding.
                        marginStart = if (index > 0) context.dpToPx(8) else 0
                    }
                )
            }
            referenceScrollView.addView(referenceListView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            // The side margin is 0 because the scroll view brings its own 16dp padding and has to
            // span the full width to scroll edge to edge.
            panel.addView(referenceScrollView, createMarginParams(context.dpToPx(5), 0))
        }
        // ============== ⑤ 补充模型信息 ==============
        val aiTemplateTitle = e_2.C(aiType, configJson)
        // Chips are built only when e_2.C returns one of the two video title values and
        // modelObject parsed; in every other case the list is empty and the model-info section is
        // skipped.
        val modelInfoItems = if (
            aiTemplateTitle == "文生视频" ||
            aiTemplateTitle == "图生视频"
        ) {
            modelObject?.let { model ->
                val items = mutableListOf<View>()

                // ---- 1️⃣ 比例 ----
                model.optString("ratio").takeIf { it.isNotBlank() }?.let {
                    val ratioText = it.trim()
                    // Only the icon lookup uses the trimmed text, so " 16:9" still gets the 16:9
                    // icon; any ratio not listed here gets the custom icon.
                    val ratioIcon = when (ratioText) {
                        "16:9" -> R.drawable.ic_ratio_16_9
                        "9:16" -> R.drawable.ic_ratio_9_16
                        "1:1"  -> R.drawable.ic_ratio_1_1
                        "3:4"  -> R.drawable.ic_ratio_3_4
                        "4:3"  -> R.drawable.ic_ratio_4_3
                        "4:5"  -> R.drawable.ic_ratio_4_5
                        "5:4"  -> R.drawable.ic_ratio_5_4
                        "21:9" -> R.drawable.ic_ratio_21_9
                        else   -> R.drawable.ic_ratio_custom
                    }
                    items += createInfoChip(ratioIcon, it)
                }

                // ---- 2️⃣ 时长 ----
                model.optString("duration").takeIf { it.isNotBlank() }?.let {
                    // A value made only of digits gets a seconds suffix, so "5" shows as "5s",
                    // while "5s" or "auto" are shown unchanged; blank values were already dropped
                    // above.
                    val durationText = if (it.all { c -> c.isDigit() }) "${it}s" else it
                    items += createInfoChip(R.drawable.ic_time, durationText)
                }

                // ---- 3️⃣ 分辨率 ----
                model.optString("resolution").takeIf { it.isNotBlank() }?.let {
                    items += createInfoChip(R.drawable.ic_resolution, it)
                }

                // ---- 4️⃣ 音频 ----
                if (model.has("audioSwitch")) {
                    val audioOn = model.optBoolean("audioSwitch")
                    items += createInfoChip(R.drawable.ic_audio, if (audioOn) "On" else "Off")
                }

                items
            } ?: emptyList()
        } else emptyList()

        if (modelInfoItems.isNotEmpty()) {
            // 标签 “模型信息”
            panel.addView(
                createLabel(R.string.model_info),
                createMarginParams(context.dpToPx(14), context.dpToPx(16))
            )

            // 信息行
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }

            modelInfoItems.forEachIndexed { index, chip ->
                // 在中间加分隔线
                if (index > 0) {
                    // The divider is 1dp by 10dp with 10dp before it, and the next chip also
                    // starts 10dp after it, so it sits centred between two chips; alpha 0x33 is
                    // about 20% white.
                    val divider = View(context).apply {
                        background = GradientDrawable().apply {
                            setColor(0x33FFFFFF) // 半透明白
                            cornerRadius = context.dpToPx(1).toFloat()
                        }
                    }
                    row.addView(
                        divider,
                        LinearLayout.LayoutParams(context.dpToPx(1), context.dpToPx(10)).apply {
                            marginStart = context.dpToPx(10)
                        }
                    )
                }

                row.addView(
                    chip,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = if (index > 0) context.dpToPx(10) else 0
                    }
                )
            }

            panel.addView(row, createMarginParams(context.dpToPx(4), context.dpToPx(16)))
        }

        // ========== ⑥ 重新生成按钮：视频延展需有源视频，其余需可重做或有模板 ==========
        val showRegenerate = if (isVideoExtend) {
            // A video extension needs a local source path; a URL alone is not enough. Other types
            // need e_2.s to be true, or both an onRetry callback and a positive id from e_2.D.
            extendSourcePath.isNotBlank()
        } else {
            e_2.s(aiType, configJson) ||
                (onRetry != null && e_2.D(dialogWork.materialId, configJson) > 0)
        }
        if (showRegenerate) {
            val regenerateButton = TextView(context).apply {
                text = context.getString(R.string.regenerate)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                includeFontPadding = false
                setPadding(context.dpToPx(20), 0, context.dpToPx(20), 0)
                setBackgroundResource(R.drawable.bg_regenerate_button)
                // Routing matches showRegenerate: a video extension reopens its extension page.
                setOnClickListener(StudioDialogClickListener(this@NativeGenerationDetailsDialog, 2))
            }
            panel.addView(
                regenerateButton,
                createMarginParams(context.dpToPx(16), context.dpToPx(12)).apply {
                    // The height is fixed at 54dp after the shared helper set wrap_content, and
                    // the 16dp bottom margin keeps the button off the sheet's bottom edge.
                    height = context.dpToPx(54)
                    bottomMargin = context.dpToPx(16)
                }
            )
        }

        // ---- 半透明叠加容器 ----
        val dimContainer = FrameLayout(context)
        dimContainer.addView(panel, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // 右上角 X 关闭按钮
        val closeButton = ImageView(context).apply {
            setImageResource(R.drawable.ic_close)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener { dismiss() }
        }
        dimContainer.addView(
            closeButton,
            FrameLayout.LayoutParams(context.dpToPx(24), context.dpToPx(24), Gravity.END or Gravity.TOP).apply {
                marginEnd = context.dpToPx(16)
                topMargin = context.dpToPx(16)
            }
        )

        ViewInsetsUtils.applyInsetsToView(dimContainer, applyBottom = false)
        // A clickable container consumes taps itself, so a tap anywhere on the sheet does not
        // reach dialogRoot's dismiss listener; only taps on the area around it close the dialog.
        dimContainer.isClickable = true

        // The root fills the window, and BOTTOM gravity pins the sheet to the lower edge.
        val dialogRoot = FrameLayout(context).apply {
            addView(dimContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            setOnClickListener { dismiss() }
        }
        setContentView(dialogRoot)
        // A transparent, match-parent window with setDecorFitsSystemWindows(false) lets the root
        // cover the whole screen, including under the navigation bar, while the 0.6 dim darkens
        // what lies behind it.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            navigationBarColor = Color.TRANSPARENT
            setDimAmount(0.6f)
        }
        setCancelable(true)
    }

    /**
     * Runs on the main dispatcher, so the suspend fetch must not block; the result is written
     * straight into the model TextView.
     */
    private fun resolveTemplateModelName(materialId: Int) {
        scope.launch {
            val templateModelName = NativeTemplateRepository.fetchTemplateModelName(materialId)
            // A null or blank result keeps the name that is already shown instead of clearing it.
            if (!templateModelName.isNullOrBlank()) {
                modelTextView?.text = templateModelName
            }
        }
    }

    /**
     * Only blank strings are rejected; whether the path or URL really loads is left to Glide's
     * error drawable.
     */
    private fun isSourceUsable(source: String): Boolean = source.isNotBlank()

    // 从配置中收集参考图 / 源视频，去重后按可用性过滤（视频条目始终保留）
    private fun resolveReferenceEntries(
        aiType: String,
        configJson: String,
        sourceUsable: (String) -> Boolean,
    ): List<ReferenceEntry> {
        // The JSON is parsed here on its own, so this method depends only on its arguments;
        // malformed JSON yields no entries.
        val config = runCatching { JSONObject(configJson) }.getOrNull() ?: return emptyList()
        // The set keeps entries in insertion order and drops any entry equal to one already added,
        // so the thumbnails appear in the order of the keys read below.
        val entries = LinkedHashSet<ReferenceEntry>()
        // The local path takes priority and the URL is read only when the path is blank; the
        // single entry is returned without the usability filter.
        if (aiType == "aiVideoExtend") {
            var source = config.optString("extendSourcePath")
            if (source.isBlank()) {
                source = config.optString("extendSourceUrl")
            }
            if (source.isNotBlank()) {
                entries.add(ReferenceEntry(source, true))
            }
            return entries.toList()
        }
        // A music video shows only its one image and returns early, so the generic keys below are
        // never read for this type.
        if (aiType == "aiMusicMv") {
            config.optString("imagefile").takeIf { it.isNotBlank() }?.let {
                entries.add(ReferenceEntry(it, false))
            }
            return entries.filter { sourceUsable(it.source) }
        }
        // For the editor a video path is added first and the method then falls through, so its
        // thumbnails can show a video followed by images.
        if (aiType == "aiEditor") {
            config.optString("videoPath").takeIf { it.isNotBlank() }?.let {
                entries.add(ReferenceEntry(it, true))
            }
        }
        for (key in listOf("filePath", "filePath2")) {
            config.optString(key).takeIf { it.isNotBlank() }?.let {
                entries.add(ReferenceEntry(it, false))
            }
        }
        // These keys hold JSON arrays, read with optString; each non-blank element becomes an
        // image entry.
        for (key in listOf("images", "userFacePaths")) {
            val raw = config.optString(key)
            if (raw.isNotBlank()) {
                // A malformed array is ignored here; elements read before the failure stay in the
                // set.
                runCatching {
                    val array = JSONArray(raw)
                    for (index in 0 until array.length()) {
                        array.optString(index).takeIf { it.isNotBlank() }?.let {
                            entries.add(ReferenceEntry(it, false))
                        }
                    }
                }
            }
        }
        // Video entries bypass the predicate, while image entries survive only if sourceUsable
        // accepts their source.
        return entries.filter { it.video || sourceUsable(it.source) }
    }

    /**
     * Builds one chip: a 16dp icon, a 6dp gap and 12sp white text in a centred horizontal row.
     */
    private fun createInfoChip(iconRes: Int, value: String): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(ImageView(context).apply {
                setImageResource(iconRes)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }, LinearLayout.LayoutParams(context.dpToPx(16), context.dpToPx(16)))
            addView(
                TextView(context).apply {
                    text = value
                    setTextColor(Color.WHITE)
                    textSize = 12f
                    includeFontPadding = false
                },
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = context.dpToPx(6)
                })
        }
    }

    /**
     * Section labels use #66ECECEC, where alpha 0x66 is about 40%, so they read dimmer than the
     * white values under them.
     */
    private fun createLabel(textRes: Int): TextView {
        return TextView(context).apply {
            text = context.getString(textRes)
            setTextColor("#66ECECEC".toColorInt())
            textSize = 12f
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            includeFontPadding = false
        }
    }

    /**
     * Full-width, wrap-height params with the same margin on both sides; callers change height or
     * the bottom margin afterwards when needed.
     */
    private fun createMarginParams(topMargin: Int, sideMargin: Int) = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        this.topMargin = topMargin
        marginStart = sideMargin
        marginEnd = sideMargin
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 1dp gives 1.5 +
     * 0.5 = 2 and 3dp gives 4.5 + 0.5 = 5, instead of 1 and 4.
     */
    private fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    /** The same rounding for the sheet's panel ([ResizableLinearLayout]'s 80dp floor). */
    internal fun dpToPx(dp: Int): Int = context.dpToPx(dp)

    /**
     * Cancelling here stops a pending model-name fetch from writing to the dialog after it has
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        scope.cancel()
    }

    /**
     * The check runs before super.show(), so a dialog built for a closing screen never tries to
     * attach a window.
     */
    override fun show() {
        // 判断页面存活状态
        val ownerActivity = AppPrefs.findActivity(context)
        // When no activity can be found, the dialog is shown anyway; only a finishing or destroyed
        // one blocks it.
        if (ownerActivity != null && (ownerActivity.isFinishing || ownerActivity.isDestroyed)) return
        // Any exception thrown while showing is swallowed, so the call then simply shows nothing.
        runCatching { super.show() }
    }

    private companion object {
        /**
         * A fraction of the screen height in pixels; 0.85 on a 2400px screen caps the panel at
         * 2040px.
         */
        const val MAX_PROMPT_HEIGHT_RATIO = 0.85f
    }
}
