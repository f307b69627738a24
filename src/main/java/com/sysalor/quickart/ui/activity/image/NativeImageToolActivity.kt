package com.sysalor.quickart.ui.activity.image

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.activity.crop.NativeFreeCropActivity
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The image tools the main screen's deep links open (extra "mode"): text to image, image to image,
 * face swap, cartoon to real, image blend and art photo. The user picks the photos the mode needs
 * (album, then an optional crop), writes or leaves the prompt, and the job goes to the AI worker
 * with a studio record, as the other generation screens do; its result page follows.
 */
class NativeImageToolActivity : BaseActivity() {

    /** One tool: its AI job type, title and prompt hint, and how many photos it takes. */
    enum class Mode(val wireName: String, val aiType: String, val title: Int, val hint: Int, val images: Int, val promptRequired: Boolean) {
        TEXT_TO_IMAGE("text2image", "aiTextToImage", R.string.native_text_to_image_title, R.string.native_image_prompt_hint, 0, true),
        IMAGE_TO_IMAGE("image_to_image", "aiTextToImage2", R.string.native_image_to_image_title, R.string.native_image_to_image_prompt_hint, 1, false),
        FACE_SWAP("image_face_swap", "aiImagesSwapFace", R.string.native_image_face_swap_title, R.string.native_image_face_swap_prompt_hint, 2, false),
        CARTOON_TO_REAL("cartoon_to_real", "imageBlendingOrCartoon", R.string.native_cartoon_to_real_title, R.string.native_cartoon_to_real_prompt_hint, 1, false),
        IMAGE_BLEND("image_blend", "imageBlendingOrCartoon", R.string.native_image_blend_title, R.string.native_image_blend_prompt_hint, 2, false),
        ART_PHOTO("art_photo", "aiTextToImage2", R.string.native_art_photo_title, R.string.native_art_photo_prompt_hint, 1, false);

        companion object {
            fun of(name: String?): Mode = entries.firstOrNull { it.wireName == name } ?: TEXT_TO_IMAGE
        }
    }

    companion object {
        @JvmStatic
        fun onBackClick(activity: NativeImageToolActivity, v: View) = activity.finish()

        /** Picks the next photo the mode still needs, or replaces the last one when all are there. */
        @JvmStatic
        fun onAlbumClick(activity: NativeImageToolActivity, v: View) {
            if (activity.mode.images == 0) return
            activity.pickingIndex = activity.imagePaths.indexOfFirst { it.isBlank() }.takeIf { it >= 0 } ?: (activity.mode.images - 1)
            activity.pickImage.launch(
                NativeSelectPictureActivity.createIntent(activity, NativeSelectPictureActivity.PictureSelectType.IMG_TO_VIDEO)
            )
        }

        /** Free crop (any aspect) of the first photo. */
        @JvmStatic
        fun onAdjustClick(activity: NativeImageToolActivity, v: View) {
            val source = activity.imagePaths.firstOrNull { it.isNotBlank() } ?: run {
                Toast.makeText(activity, R.string.native_image_select_source, Toast.LENGTH_SHORT).show()
                return
            }
            activity.pickingIndex = activity.imagePaths.indexOf(source)
            activity.cropImage.launch(
                android.content.Intent(activity, NativeFreeCropActivity::class.java).putExtra(NativeFreeCropActivity.EXTRA_SOURCE_PATH, source)
            )
        }

        @JvmStatic
        fun onProcessClick(activity: NativeImageToolActivity, v: View) = activity.process()

        @JvmStatic
        fun onPickImageResult(activity: NativeImageToolActivity, result: ActivityResult) {
            if (result.resultCode != Activity.RESULT_OK) return
            val path = result.data?.getStringExtra("result_path").orEmpty()
            if (path.isBlank()) {
                Toast.makeText(activity, R.string.native_image_select_failed, Toast.LENGTH_SHORT).show()
                return
            }
            activity.setImage(activity.pickingIndex, path)
        }

        @JvmStatic
        fun onCropImageResult(activity: NativeImageToolActivity, result: ActivityResult) {
            if (result.resultCode != Activity.RESULT_OK) return
            val cropped = result.data?.getStringExtra("cropped_path").orEmpty()
            if (cropped.isNotBlank()) activity.setImage(activity.pickingIndex, cropped)
        }
    }

    var mode = Mode.TEXT_TO_IMAGE
    val imagePaths = arrayOf("", "")
    var pickingIndex = 0
    lateinit var pickImage: ActivityResultLauncher<android.content.Intent>
    lateinit var cropImage: ActivityResultLauncher<android.content.Intent>
    private var submitting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.native_image_tool)
        mode = Mode.of(intent.getStringExtra("mode"))
        pickImage = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ImageToolResultListener(this, 0))
        cropImage = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ImageToolResultListener(this, 1))

        findViewById<TextView>(R.id.tvToolTitle).setText(mode.title)
        findViewById<EditText>(R.id.etToolPrompt).setHint(mode.hint)
        findViewById<View>(R.id.ivBack).setOnClickListener(ImageToolClickListener(this, 0))
        findViewById<View>(R.id.llImages).visibility = if (mode.images == 0) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ivToolImage2).visibility = if (mode.images == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvToolAlbum).setOnClickListener(ImageToolClickListener(this, 1))
        findViewById<View>(R.id.tvToolAdjust).setOnClickListener(ImageToolClickListener(this, 2))
        findViewById<View>(R.id.tvToolProcess).setOnClickListener(ImageToolClickListener(this, 3))
        renderImages()
    }

    fun setImage(index: Int, path: String) {
        imagePaths[index.coerceIn(0, 1)] = path
        renderImages()
    }

    private fun renderImages() {
        val views = listOf(findViewById<ImageView>(R.id.ivToolImage1), findViewById<ImageView>(R.id.ivToolImage2))
        views.forEachIndexed { i, view ->
            if (imagePaths[i].isBlank()) view.setImageDrawable(null) else Glide.with(this).load(File(imagePaths[i])).centerCrop().into(view)
        }
        val label = when {
            mode.images == 0 -> ""
            imagePaths[0].isBlank() -> getString(R.string.native_image_select_source)
            mode.images == 2 && imagePaths[1].isBlank() -> getString(R.string.native_image_select_template)
            mode.images == 2 -> getString(R.string.native_image_template_selected)
            else -> getString(R.string.native_image_source_selected)
        }
        findViewById<TextView>(R.id.tvToolImageState).text = label
    }

    /** Checks the inputs, then records the job in the studio and hands it to the AI worker. */
    fun process() {
        if (submitting) return
        val prompt = findViewById<EditText>(R.id.etToolPrompt).text?.toString().orEmpty().trim()
        if (mode.promptRequired && prompt.isBlank()) {
            Toast.makeText(this, R.string.native_image_prompt_required, Toast.LENGTH_SHORT).show()
            return
        }
        val images = imagePaths.take(mode.images)
        if (images.any { it.isBlank() }) {
            val tip = if (images.firstOrNull().isNullOrBlank()) R.string.native_image_select_source else R.string.native_image_select_template
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
            return
        }
        val params = linkedMapOf<String, Any?>(
            "content" to prompt,
            "aiType" to mode.aiType,
            "isVip" to AppPrefs.isVip(),
            "consumeType" to mode.aiType,
            "paramsJson" to org.json.JSONObject().put("prompt", "{prompt}").put("tool", mode.wireName).toString(),
            "sourcePage" to mode.wireName,
        )
        if (images.isNotEmpty()) params["imagePaths"] = images.toTypedArray()
        submitting = true
        lifecycleScope.launch {
            val studioId = withContext(Dispatchers.IO) {
                StudioDatabase.insertRecord(this@NativeImageToolActivity, params, "0", images.firstOrNull().orEmpty())
            }
            submitting = false
            if (studioId <= 0) {
                Toast.makeText(this@NativeImageToolActivity, R.string.home_item_failure_toast, Toast.LENGTH_SHORT).show()
                return@launch
            }
            params["studioDataID"] = studioId
            AiWorkerUtil.startSubStepWorkerOrQueue(this@NativeImageToolActivity, params)
            startActivity(
                NativeAiVideoIntents.createIntent(
                    this@NativeImageToolActivity, studioId, prompt, 1.0, images.firstOrNull().orEmpty(), 0.0, 0.0, mode.aiType
                )
            )
            finish()
        }
    }
}
