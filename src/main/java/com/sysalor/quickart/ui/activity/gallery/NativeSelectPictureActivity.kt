package com.sysalor.quickart.ui.activity.gallery

import android.Manifest
import android.graphics.BitmapFactory
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import kotlinx.coroutines.suspendCancellableCoroutine
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sysalor.quickart.R
import com.sysalor.quickart.databinding.NativeGalleryHeaderBinding
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.BottomSheetClickListener
import com.sysalor.quickart.ui.activity.avatar.AvatarFacePickerDialog
import com.sysalor.quickart.ui.activity.aieditor.AIEditorClickListener
import com.sysalor.quickart.ui.activity.aieditor.ClickDispatcher
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The photo and video picker: the gallery grid (all, videos or photos, one album or all), the
 * camera, the recently used row, two-frame selection for frame templates, the face check of face
 * swap pickers, and the result ("result_path", "result_duration_ms", "result_original_path", or
 * "result_path_list" for frames) handed back to the caller.
 */
class NativeSelectPictureActivity : BaseActivity() {

    enum class PictureSelectType(val wireName: String) {
        IMG_TO_VIDEO("img_to_video"),
        FRAME("frame"),
        ELEMENT("element"),
        SWAP_VIDEO_FACE("swap_video_face"),
        TX_SWAP_VIDEO_FACE("tx_swap_video_face"),
        COMFY_UI_TO_VIDEO("comfyui_to_video"),
        VIDEO_EXTEND("video_extend");

        fun isVideoSwapFace(): Boolean = this == SWAP_VIDEO_FACE || this == TX_SWAP_VIDEO_FACE

        /** Pickers that return a video; the others return photos. */
        fun picksVideo(): Boolean = this == VIDEO_EXTEND

        companion object {
            fun fromWireName(name: String?): PictureSelectType = entries.firstOrNull { it.wireName == name } ?: IMG_TO_VIDEO
        }
    }

    companion object {
        private const val KEY_MIN_DURATION = "key_min_input_duration"
        private const val KEY_MAX_DURATION = "key_max_input_duration"
        private const val KEY_SHOW_CROP = "key_show_crop"
        private const val KEY_AUTO_RETURN_SINGLE = "key_auto_return_single"
        private const val KEY_RECENT = "native_picker_recent_paths"
        private const val KEY_DISCLAIMER = "native_picker_disclaimer_agreed"
        private const val MAX_RECENT = 10

        /** Opens the picker; durations are in seconds and limit a picked video (0: no limit). */
        @JvmStatic
        fun createIntent(
            context: Context,
            type: PictureSelectType,
            index: Int = 0,
            firstPath: String = "",
            secondPath: String = "",
            minInputDuration: Int = 0,
            maxInputDuration: Int = 0,
            isShowCrop: Boolean = true,
            autoReturnSingle: Boolean = false,
        ): Intent = NativeSelectPictureIntents.createIntent(context, type, index, firstPath, secondPath).apply {
            putExtra(KEY_MIN_DURATION, minInputDuration)
            putExtra(KEY_MAX_DURATION, maxInputDuration)
            putExtra(KEY_SHOW_CROP, isShowCrop)
            putExtra(KEY_AUTO_RETURN_SINGLE, autoReturnSingle)
        }

        @JvmStatic
        fun onBackClick(activity: NativeSelectPictureActivity, v: View) = activity.finish()

        @JvmStatic
        fun onCameraClick(activity: NativeSelectPictureActivity, v: View) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                activity.takePicture()
            } else {
                activity.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }

        @JvmStatic
        fun onAlbumClick(activity: NativeSelectPictureActivity, v: View) {
            NativeGalleryFolderDialog(activity, activity.mediaType) { album ->
                activity.albumId = album.id
                activity.findViewById<TextView>(R.id.tvAlbum).text = album.name
                activity.loadMedia()
            }.show()
        }

        /** Frame pickers hand back the two chosen frames. */
        @JvmStatic
        fun onConfirmClick(activity: NativeSelectPictureActivity, v: View) {
            val paths = listOf(activity.adapter.firstFramePath, activity.adapter.secondFramePath).filter { it.isNotBlank() }
            if (paths.isEmpty()) return
            paths.forEach { activity.setRecently(it) }
            activity.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("result_path_list", ArrayList(paths)))
            activity.finish()
        }

        @JvmStatic
        fun onClearClick(activity: NativeSelectPictureActivity, v: View) {
            activity.adapter.firstFramePath = ""
            activity.adapter.secondFramePath = ""
            activity.adapter.allowNewSelection = true
            activity.updateBottomBar()
        }

        @JvmStatic
        fun onGrantPermissionClick(activity: NativeSelectPictureActivity, v: View) = activity.requestMediaPermissions()

        @JvmStatic
        fun onManagePermissionClick(activity: NativeSelectPictureActivity, v: View) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        }

        @JvmStatic
        fun onAllTabClick(activity: NativeSelectPictureActivity, v: View) = activity.switchTab(NativeGalleryRepository.MediaType.ALL)

        @JvmStatic
        fun onVideoTabClick(activity: NativeSelectPictureActivity, v: View) = activity.switchTab(NativeGalleryRepository.MediaType.VIDEO)

        @JvmStatic
        fun onPhotoTabClick(activity: NativeSelectPictureActivity, v: View) = activity.switchTab(NativeGalleryRepository.MediaType.IMAGE)

        @JvmStatic
        fun onPermissionsResult(activity: NativeSelectPictureActivity, results: Map<*, *>) {
            activity.onMediaPermission(results.values.any { it == true })
        }

        @JvmStatic
        fun onCameraPermissionResult(activity: NativeSelectPictureActivity, granted: Boolean?) {
            if (granted == true) activity.takePicture()
        }

        @JvmStatic
        fun onTakePictureResult(activity: NativeSelectPictureActivity, saved: Boolean?) {
            val file = activity.cameraFile ?: return
            activity.cameraFile = null
            if (saved != true || !file.exists()) return
            activity.lifecycleScope.launch { activity.onPictureTaken(file.absolutePath, file) }
        }

        @JvmStatic
        fun applyWindowInsets(activity: NativeSelectPictureActivity, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, bars.top, v.paddingRight, bars.bottom)
            return insets
        }

        /** The disclaimer sheet was cancelled: the pending pick is dropped. */
        @JvmStatic
        fun onDialogCancel(activity: NativeSelectPictureActivity, dialog: DialogInterface) {
            activity.pendingPath = null
        }

        @JvmStatic
        fun onRecentClick(activity: NativeSelectPictureActivity, path: String, v: View) = activity.onPathPicked(path)

        @JvmStatic
        fun onRecentItemClick(activity: NativeSelectPictureActivity, path: String, v: View) = activity.onPathPicked(path)

        /** The user agreed to the disclaimer: remembered, and the pending pick goes on. */
        @JvmStatic
        fun onDisclaimerConfirm(sheet: BottomSheetDialog, activity: NativeSelectPictureActivity, v: View) {
            AppPrefs.put(KEY_DISCLAIMER, true)
            sheet.dismiss()
            activity.pendingPath?.let { activity.pendingPath = null; activity.onPathPicked(it) }
        }

        @JvmStatic
        fun onSheetCancelClick(dialog: BottomSheetDialog, v: View) = dialog.cancel()

        @JvmStatic
        fun onSheetConfirmClick(dialog: BottomSheetDialog, v: View) = dialog.dismiss()
    }

    var functionType: PictureSelectType = PictureSelectType.IMG_TO_VIDEO
    var mediaType = NativeGalleryRepository.MediaType.IMAGE
    var albumId: String? = null
    var cameraFile: File? = null
    var pendingPath: String? = null
    private var minDurationSec = 0
    private var maxDurationSec = 0
    private var autoReturnSingle = false
    private var frameIndex = 0

    lateinit var adapter: MediaAdapter
    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    lateinit var cameraPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.native_select_picture)
        functionType = PictureSelectType.fromWireName(intent.getStringExtra("key_function_type"))
        frameIndex = intent.getIntExtra("key_index", 0)
        minDurationSec = intent.getIntExtra(KEY_MIN_DURATION, 0)
        maxDurationSec = intent.getIntExtra(KEY_MAX_DURATION, 0)
        autoReturnSingle = intent.getBooleanExtra(KEY_AUTO_RETURN_SINGLE, false)
        mediaType = if (functionType.picksVideo()) NativeGalleryRepository.MediaType.VIDEO else NativeGalleryRepository.MediaType.IMAGE

        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), GalleryActivityResultListener(this, 0) as ActivityResultCallback<Map<String, Boolean>>)
        cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), GalleryActivityResultListener(this, 1) as ActivityResultCallback<Boolean>)
        takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture(), GalleryActivityResultListener(this, 2) as ActivityResultCallback<Boolean>)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.pickerRoot), GalleryActivityResultListener(this, 3))

        adapter = MediaAdapter(::bindHeader) { onMediumClick(it) }
        // Frame templates pick two frames and confirm; the other pickers return the first pick.
        adapter.selectMode = functionType == PictureSelectType.FRAME && !autoReturnSingle
        adapter.firstFramePath = intent.getStringExtra("key_first_path").orEmpty()
        adapter.secondFramePath = intent.getStringExtra("key_second_path").orEmpty()
        val grid = GridLayoutManager(this, 3)
        grid.spanSizeLookup = ItemSpanLookup(3, 0)
        findViewById<RecyclerView>(R.id.rvMedia).apply {
            layoutManager = grid
            adapter = this@NativeSelectPictureActivity.adapter
        }

        findViewById<View>(R.id.ivBack).setOnClickListener(GalleryClickListener(this, 0))
        findViewById<View>(R.id.tvAlbum).setOnClickListener(GalleryClickListener(this, 2))
        findViewById<View>(R.id.tvConfirm).setOnClickListener(GalleryClickListener(this, 3))
        findViewById<View>(R.id.tvClear).setOnClickListener(GalleryClickListener(this, 4))
        findViewById<View>(R.id.tvGrant).setOnClickListener(GalleryClickListener(this, 5))
        findViewById<View>(R.id.tvManage).setOnClickListener(GalleryClickListener(this, 6))
        findViewById<View>(R.id.tvTabVideo).setOnClickListener(GalleryClickListener(this, 7))
        findViewById<View>(R.id.tvTabPhoto).setOnClickListener(GalleryClickListener(this, 8))
        findViewById<View>(R.id.tvTabAll).setOnClickListener(GalleryClickListener(this, 9))
        // Only photo pickers for mixed content show the tabs; a video picker shows videos alone.
        findViewById<View>(R.id.llTabs).visibility = if (functionType.picksVideo()) View.GONE else View.VISIBLE
        updateBottomBar()

        if (hasMediaPermission()) loadMedia() else requestMediaPermissions()
    }

    private fun mediaPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    private fun hasMediaPermission(): Boolean =
        mediaPermissions().any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

    fun requestMediaPermissions() = permissionLauncher.launch(mediaPermissions())

    fun onMediaPermission(granted: Boolean) {
        findViewById<View>(R.id.llPermission).visibility = if (granted) View.GONE else View.VISIBLE
        if (granted) loadMedia()
    }

    fun switchTab(type: NativeGalleryRepository.MediaType) {
        if (mediaType == type) return
        mediaType = type
        loadMedia()
    }

    fun loadMedia() {
        lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) {
                runCatching { NativeGalleryRepository.loadMedia(this@NativeSelectPictureActivity, mediaType, albumId) }.getOrDefault(emptyList())
            }
            if (!isFinishing) adapter.submit(list)
        }
    }

    private fun bindHeader(header: NativeGalleryHeaderBinding) {
        header.cameraTile.setOnClickListener(GalleryClickListener(this, 1))
        header.recentRow.removeAllViews()
        val recent = if (functionType.picksVideo()) loadRecentVideoPaths(this) else recentPaths().filter { File(it).exists() }
        header.recentTitle.visibility = if (recent.isEmpty()) View.GONE else View.VISIBLE
        val size = (64 * resources.displayMetrics.density).toInt()
        for (path in recent) {
            val image = ImageView(this)
            Glide.with(this).load(File(path)).centerCrop().into(image)
            image.setOnClickListener(AIEditorClickListener(3, this, path))
            header.recentRow.addView(image, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 })
        }
    }

    fun takePicture() {
        val file = NativeGalleryRepository.newCameraFile(this)
        cameraFile = file
        takePictureLauncher.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
    }

    fun saveCameraImageToGallery(file: File) {
        runCatching { NativeGalleryRepository.saveToGallery(this, file) }
    }

    private fun onMediumClick(item: GalleryMedium) {
        if (adapter.selectMode) {
            onFrameClick(item.path)
            return
        }
        if (item.isVideo) {
            val seconds = item.durationMs / 1000.0
            if (minDurationSec > 0 && seconds < minDurationSec || maxDurationSec > 0 && seconds > maxDurationSec && !intent.getBooleanExtra(KEY_SHOW_CROP, true)) {
                Toast.makeText(this, getString(R.string.gallery_video_duration_out_of_range, minDurationSec, maxDurationSec), Toast.LENGTH_SHORT).show()
                return
            }
            setRecently(item.path)
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra("result_path", item.path)
                    .putExtra("result_duration_ms", item.durationMs)
                    .putExtra("result_original_path", item.path)
            )
            finish()
            return
        }
        onPathPicked(item.path)
    }

    /** The first tap fills frame 1, the second frame 2; tapping a chosen frame frees it. */
    private fun onFrameClick(path: String) {
        when (path) {
            adapter.firstFramePath -> adapter.firstFramePath = ""
            adapter.secondFramePath -> adapter.secondFramePath = ""
            else -> if (adapter.firstFramePath.isBlank()) adapter.firstFramePath = path else if (adapter.secondFramePath.isBlank()) adapter.secondFramePath = path
        }
        adapter.allowNewSelection = adapter.firstFramePath.isBlank() || adapter.secondFramePath.isBlank()
        updateBottomBar()
    }

    fun updateBottomBar() {
        findViewById<View>(R.id.llBottom).visibility = if (adapter.selectMode) View.VISIBLE else View.GONE
    }

    /** A photo was chosen (grid, recent row or camera); face swap pickers ask the disclaimer first. */
    fun onPathPicked(path: String) {
        if (functionType.isVideoSwapFace() && !AppPrefs.getBoolean(KEY_DISCLAIMER, false)) {
            pendingPath = path
            showDisclaimer()
            return
        }
        lifecycleScope.launch {
            if (functionType.isVideoSwapFace()) handleSelectVideoSwapFaceAction(path) else handleSelectAction(path)
        }
    }

    private fun showDisclaimer() {
        val sheet = BottomSheetDialog(this)
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { setText(R.string.gallery_disclaimer) })
            addView(TextView(context).apply {
                setText(R.string.gallery_confirm)
                setOnClickListener(ClickDispatcher(4, sheet, this@NativeSelectPictureActivity))
            })
            addView(TextView(context).apply {
                setText(R.string.app_text_cancel)
                setOnClickListener(BottomSheetClickListener(sheet, 1))
            })
        }
        sheet.setContentView(content)
        sheet.setOnCancelListener(GalleryDialogCancelListener(this, 0))
        sheet.show()
    }

    fun handleSelectAction(path: String) {
        setRecently(path)
        setResult(Activity.RESULT_OK, Intent().putExtra("result_path", path).putExtra("result_original_path", path))
        finish()
    }

    /** Face swap: the photo must show a face; its first face is handed back. */
    suspend fun handleSelectVideoSwapFaceAction(path: String) {
        val faces = runCatching { splitVideoFaces(this, path) }.getOrDefault(emptyList())
        if (isFinishing) return
        if (faces.isEmpty()) {
            Toast.makeText(this, R.string.gallery_no_face, Toast.LENGTH_SHORT).show()
            return
        }
        // Several faces: the user picks one in the face chooser.
        if (faces.size == 1) {
            SwapFaceResultHandler(this, path).invoke(faces.first())
        } else {
            AvatarFacePickerDialog(this, path, faces) { index -> SwapFaceResultHandler(this, path).invoke(faces[index]) }.show()
        }
    }

    suspend fun faceCount(path: String): Int {
        val bitmap = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) } ?: return 0
        return suspendCancellableCoroutine { cont ->
            FaceDetection.getClient().process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener { faces -> FaceCountResumer(cont).invoke(faces) }
                .addOnFailureListener { cont.resumeWith(Result.success(0)) }
        }
    }

    fun recentPaths(): List<String> =
        AppPrefs.getString(KEY_RECENT, "").orEmpty().split('\n').filter { it.isNotBlank() }

    fun setRecently(path: String) {
        val list = (listOf(path) + recentPaths().filter { it != path }).take(MAX_RECENT)
        AppPrefs.put(KEY_RECENT, list.joinToString("\n"))
    }
}
