package com.sysalor.quickart.ui.activity.musicmv

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.sysalor.quickart.ui.activity.BaseActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.databinding.ActivityMusicMvCreateBinding
import com.sysalor.quickart.ui.activity.NativeMainLauncher
import com.sysalor.quickart.ui.activity.musicmv.face.MvFaceDetector
import com.sysalor.quickart.ui.activity.musicmv.face.NoOrMultipleFace
import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.view.exo.SimpleExoPlayerView
import app.widget.listeners.AudioCardStateType
import app.widget.listeners.MvAudioCardListener
import app.widget.listeners.PhotoRowListener
import app.widget.listeners.TrimCallback
import kotlin.reflect.AppStatics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The music MV creation page: pick a photo (face-checked), choose and trim a song, submit the job
 * and follow it to the studio. State comes from [MusicMvCreateViewModel]; the view only renders it.
 */
class MusicMvCreateActivity : BaseActivity(), MvAudioCardListener, TrimCallback {

    lateinit var binding: ActivityMusicMvCreateBinding
    val viewModel: MusicMvCreateViewModel by lazy {
        ViewModelProvider(this)[MusicMvCreateViewModel::class.java]
    }

    /** Start of the trimmed selection the trim view last applied. */
    var appliedSelectionStartMs: Long = 0L

    /** True while the user drags the trim box; playback progress is not pushed meanwhile. */
    var userTrimming: Boolean = false

    /** Shown while a submitted job is being handed to the studio. */
    var processDialog: ProcessDialog? = null

    private lateinit var photoPicker: ActivityResultLauncher<Intent>
    private lateinit var audioPicker: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMusicMvCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        photoPicker = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            resultCallback(MusicMvResultHandler(this, 0)),
        )
        audioPicker = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            resultCallback(MusicMvResultHandler(this, 1)),
        )
        val material = readMaterial(intent)
        if (material == null) {
            finish()
            return
        }
        viewModel.material = material
        viewModel.sourcePage = intent.getStringExtra(EXTRA_SOURCE_PAGE).orEmpty()

        binding.ivBack.setOnClickListener(MusicMvClickListener(this, 0))
        binding.ivOnboarding.setOnClickListener(MusicMvClickListener(this, 1))
        binding.btnCreate.setOnClickListener(MusicMvClickListener(this, 2))
        binding.tvPoints.setOnClickListener(MusicMvClickListener(this, 3))
        binding.tvPickAudio.setOnClickListener {
            viewModel.audioManager.pause()
            handleEvent(MusicMvSimpleEvent.PICK_AUDIO)
        }
        binding.photoRow.listener = object : PhotoRowListener {
            override fun onSlotSelected(slot: MvPhotoSlot) {
                if (slot == MvPhotoSlot.USER && viewModel.uiState.value.userPhotoPath == null) {
                    viewModel.audioManager.pause()
                    handleEvent(MusicMvSimpleEvent.PICK_PHOTO)
                } else {
                    viewModel.selectPhotoSlot(slot)
                }
            }

            override fun onUploadClick() {
                viewModel.audioManager.pause()
                handleEvent(MusicMvSimpleEvent.PICK_PHOTO)
            }
        }
        binding.audioCard.listener = this
        binding.audioCard.trimView.listener = this
        binding.root.addOnLayoutChangeListener(PlayerLayoutChangeListener(binding.playerView, 0))

        lifecycleScope.launch { viewModel.uiState.collect(MusicMvFlowCollector(this@MusicMvCreateActivity, 0)) }
        lifecycleScope.launch { viewModel.eventFlow.collect(MusicMvFlowCollector(this@MusicMvCreateActivity, 1)) }

        if (savedInstanceState == null) {
            val audioUrl = AppStatics.musicMvSong(material)
            val title = material.materialName.ifBlank { material.materialNameZh }
            viewModel.loadAudio(MvAudioOrigin.MATERIAL, audioUrl, title, MusicMvUtils.resolveCoverUrl(material))
            viewModel.refreshPoints()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.needsPointsRefresh = true
    }

    override fun onPause() {
        super.onPause()
        viewModel.audioManager.pause()
    }

    override fun onDestroy() {
        processDialog?.dismiss()
        processDialog = null
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        viewModel.resetPhotoOrClose()
    }

    /** Draws one UI state. */
    fun render(state: MusicMvUiState) {
        binding.photoRow.setUserPhoto(state.userPhotoPath)
        binding.photoRow.setSelected(state.photoSlot)
        binding.audioCard.setTitle(state.audioTitle)
        binding.audioCard.setCover(state.audioCoverUrl)
        binding.audioCard.setPlaying(state.isPlaying)
        binding.audioCard.setState(
            when (state.audioState) {
                MvAudioState.LOADING -> AudioCardStateType.Loading
                MvAudioState.READY -> AudioCardStateType.Ready
                MvAudioState.RANDOM -> AudioCardStateType.Idle
                MvAudioState.DOWNLOAD_FAILED -> AudioCardStateType.Failed
                MvAudioState.DURATION_ERROR -> AudioCardStateType.DurationError
            }
        )
        val trimView = binding.audioCard.trimView
        trimView.setDetecting(state.isDetecting)
        trimView.setClipDuration(state.clipDurationMs)
        trimView.setWaveform(state.waveform, state.durationMs, state.pointsPerSecond)
        if (!userTrimming && state.selectionStartMs != appliedSelectionStartMs) {
            appliedSelectionStartMs = state.selectionStartMs
            trimView.setSelectionStart(state.selectionStartMs)
        }
        binding.tvDurationError.visibility =
            if (state.audioState == MvAudioState.DURATION_ERROR) View.VISIBLE else View.GONE
        binding.tvPoints.text = if (state.requiredPoints >= 0) state.requiredPoints.toString() else "--"
        binding.tvBalance.text = if (state.balance >= 0) state.balance.toString() else "--"
        binding.btnCreate.isEnabled = state.createEnabled
        binding.btnCreate.alpha = if (state.createEnabled) 1f else 0.5f
    }

    /** Carries out one event of the view model. */
    fun handleEvent(event: MusicMvEvent) {
        when (event) {
            is ToastMessage -> {
                val text = if (event.formatArgs.isNullOrEmpty()) {
                    getString(event.resId)
                } else {
                    getString(event.resId, *event.formatArgs.toTypedArray())
                }
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
            }
            is MusicMvTaskLimit -> Toast.makeText(
                this,
                getString(R.string.musicmv_task_limit, event.maxWorkerCount),
                Toast.LENGTH_SHORT,
            ).show()
            is MusicMvSubmitStarted -> {
                // The job is in the studio now: follow it there.
                NativeMainLauncher.startNativeMain(this)
                finish()
            }
            MusicMvSimpleEvent.PICK_PHOTO -> photoPicker.launch(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            )
            MusicMvSimpleEvent.PICK_AUDIO -> audioPicker.launch(
                Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE)
            )
            MusicMvSimpleEvent.SHOW_ONBOARDING -> MusicMvOnboardingHelper.showOnboarding(this)
            MusicMvSimpleEvent.VIP_UNLOCKED -> viewModel.onCreateClick(this)
            MusicMvSimpleEvent.SHOW_PURCHASE -> onPurchaseClick(this, binding.tvPoints)
            MusicMvSimpleEvent.FINISH -> finish()
        }
    }

    /** The user grabbed the trim box: progress updates and playback stop while dragging. */
    override fun onTrimStart() {
        userTrimming = true
        if (viewModel.hasValidAudio()) {
            val musicPlayer = viewModel.audioManager
            musicPlayer.handler.removeCallbacks(musicPlayer.progressRunnable)
            if (musicPlayer.player.isPlaying) {
                musicPlayer.player.pause()
            }
        }
    }

    /** The trim box came to rest at startMs: the selection moves there and plays from its start. */
    override fun onTrimEnd(startMs: Long) {
        userTrimming = false
        appliedSelectionStartMs = startMs
        if (viewModel.hasValidAudio()) {
            viewModel.seekAudio(startMs)
            viewModel.audioManager.play()
        }
    }

    /** Copies a picked photo into the MV photo folder, face-checks it and makes it the user's photo. */
    private fun onPhotoPicked(uri: Uri) {
        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                runCatching {
                    val target = File(MusicMvFileCache.getPhotoDir(this@MusicMvCreateActivity), "photo_${System.currentTimeMillis()}.jpg")
                    contentResolver.openInputStream(uri)?.use { input ->
                        target.outputStream().use { input.copyTo(it) }
                    } ?: return@runCatching null
                    target
                }.getOrNull()
            }
            if (file == null) {
                Toast.makeText(this@MusicMvCreateActivity, R.string.musicmv_photo_load_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            viewModel.setDetectingPhoto(true)
            val result = MvFaceDetector.detect(file.absolutePath)
            viewModel.setDetectingPhoto(false)
            if (result is NoOrMultipleFace) {
                file.delete()
                Toast.makeText(
                    this@MusicMvCreateActivity,
                    if (result.count == 0) R.string.musicmv_no_face else R.string.musicmv_multiple_faces,
                    Toast.LENGTH_SHORT,
                ).show()
                return@launch
            }
            viewModel.setUserPhoto(file.absolutePath)
        }
    }

    companion object {
        const val EXTRA_MATERIAL = "music_mv_material"
        const val EXTRA_SOURCE_PAGE = "music_mv_source_page"

        @JvmStatic
        fun launch(context: Context, material: MaterialBean, sourcePage: String) {
            MusicMvCreateLauncher.launch(context, material, sourcePage)
        }

        /** The pickers' shared callback class is raw in Java; both pickers deliver an ActivityResult. */
        @Suppress("UNCHECKED_CAST")
        private fun resultCallback(handler: MusicMvResultHandler): ActivityResultCallback<ActivityResult> =
            handler as ActivityResultCallback<ActivityResult>

        private fun readMaterial(intent: Intent): MaterialBean? =
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(EXTRA_MATERIAL, MaterialBean::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(EXTRA_MATERIAL) as? MaterialBean
            }

        @JvmStatic
        fun onBackClick(activity: MusicMvCreateActivity, view: View?) {
            activity.viewModel.resetPhotoOrClose()
        }

        @JvmStatic
        fun onOnboardingClick(activity: MusicMvCreateActivity, view: View?) {
            MusicMvOnboardingHelper.showOnboarding(activity)
        }

        @JvmStatic
        fun onCreateClick(activity: MusicMvCreateActivity, view: View?) {
            activity.viewModel.onCreateClick(activity)
        }

        /** The points chip opens the points purchase page. */
        @JvmStatic
        fun onPurchaseClick(activity: MusicMvCreateActivity, view: View?) {
            activity.viewModel.audioManager.pause()
            activity.viewModel.needsPointsRefresh = true
            activity.viewModel.openPurchase(activity)
        }

        @JvmStatic
        fun photoPickerCallback(activity: MusicMvCreateActivity, result: ActivityResult) {
            val uri = result.data?.data
            if (result.resultCode != Activity.RESULT_OK || uri == null) return
            activity.onPhotoPicked(uri)
        }

        @JvmStatic
        fun audioPickerCallback(activity: MusicMvCreateActivity, result: ActivityResult) {
            val uri = result.data?.data
            if (result.resultCode != Activity.RESULT_OK || uri == null) return
            activity.lifecycleScope.launch { activity.viewModel.importPickedAudio(uri) }
        }

        /** The process dialog of a submit went away: forget it and resume nothing. */
        @JvmStatic
        fun onProcessDialogDismiss(activity: MusicMvCreateActivity, dialog: ProcessDialog, di: DialogInterface?) {
            if (activity.processDialog === dialog) activity.processDialog = null
        }

        /** Keeps the background player the size of the page. */
        @JvmStatic
        fun onBackgroundLayoutChange(
            playerView: SimpleExoPlayerView, v: View?,
            left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            val width = right - left
            val height = bottom - top
            if (width == oldRight - oldLeft && height == oldBottom - oldTop) return
            val params = playerView.layoutParams ?: return
            if (params.width == width && params.height == height) return
            params.width = width
            params.height = height
            playerView.layoutParams = params
        }
    }
}
