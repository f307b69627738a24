/*
 * Lets the user confirm a face found in the image passed as the intent's data URI, then hands file
 * paths back to the caller. onCreate starts one coroutine that may show a tips dialog, wires the
 * click handlers and then loads the image, shows it in a FaceChooseView and runs face detection
 * into faceList. The confirm button saves the first detected face under app storage and returns
 * the original and saved paths as a RESULT_OK result. Any exception during setup closes the
 * activity.
 */
package com.sysalor.did.gallery.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.sysalor.did.R
import com.sysalor.did.databinding.ActivityFaceChooseBinding
import com.sysalor.did.gallery.model.bean.face.FaceBean
import com.sysalor.did.gallery.ui.dialog.UsingTipsDialog
import com.sysalor.did.gallery.utils.FaceUtil
import com.sysalor.did.mvvm.ui.activity.BaseActivity
import com.sysalor.did.mvvm.ui.view.FaceChooseView
import com.sysalor.did.utils.BitmapUtil
import com.sysalor.did.utils.ClickUtil
import com.sysalor.did.utils.FileUtil
import com.sysalor.did.utils.SPUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FaceChooseActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Result extra key for the source image's file path.
         */
        const val ORIGINAL_PATH = "original_path"
        /**
         * Result extra key for the saved face image's path.
         */
        const val AVATAR_PATH = "avatar_path"
    }

    private var binding: ActivityFaceChooseBinding? = null

    private var faceChooseView: FaceChooseView? = null
    /**
     * Stays null until detection finishes, so confirming before then returns nothing.
     */
    private var faceList: List<FaceBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFaceChooseBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        lifecycleScope.launch {
            try {
                initTipsDialog()
                initListener()
                initFaceSelectView()
            } catch (e: Throwable) {
                finish()
            }
        }
    }

    private suspend fun initFaceSelectView() {
        binding?.clChoose?.visibility = View.VISIBLE
        binding?.ivBack?.visibility = View.GONE
        showLoading(true)

        // Scale both sides up to the next multiple of 8
        val bitmap = withContext(Dispatchers.IO) {
            val bitmap = BitmapUtil.decodeUri(this@FaceChooseActivity, intent.data)
            // For example, a 1001×600 image becomes 1008×600: 1001 / 8 = 125 with remainder 1, so
            // (125 + 1) × 8 = 1008, while 600 divides evenly and stays 600.
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width / 8 + if (bitmap.width % 8 == 0) 0 else 1) * 8,
                (bitmap.height / 8 + if (bitmap.height % 8 == 0) 0 else 1) * 8,
                false
            )
        }
        if (bitmap == null) {
            throw Exception("bitmap is invalid")
        }

        faceChooseView = FaceChooseView(this, bitmap)
        // -1 is MATCH_PARENT, so the view fills the container in both directions.
        binding?.flContainer?.addView(faceChooseView, -1, -1)

        // 人脸识别
        faceList = FaceUtil.faceDetect(bitmap).first

        showLoading(false)
    }

    private fun initListener() {
        binding?.ivBack?.setOnClickListener(this)
        binding?.ivChooseCancel?.setOnClickListener(this)
        binding?.ivChooseOk?.setOnClickListener(this)
    }

    private fun initTipsDialog() {
        // The dialog appears when the stored time is 0 or more than 24 × 60 × 60 × 1000 =
        // 86,400,000 ms in the past.
        if (System.currentTimeMillis() -
            SPUtil.getSP(
                "sp_first_enter_face_preview",
                0L
            ) > 24 * 60 * 60 * 1000
            || SPUtil.getSP("sp_first_enter_face_preview", 0L) == 0L
        ) {
            UsingTipsDialog().apply {
                // Only the tv_cancel button closes the activity; other ids the dialog reports are
                // ignored.
                onCancelClickListener = { it ->
                    if (it == R.id.tv_cancel) {
                        onBackPressed()
                    }
                }
            }.show(getSupportFragmentManager(), "UsingTipsDialog")
        }
    }

    private fun showLoading(isLoading: Boolean) {
        // The work is queued on the main-thread lifecycle scope, so visibility changes may land
        // after this call returns.
        lifecycleScope.launch {
            binding?.viewLoading?.lavLoading?.apply {
                // Stops any running animation first, so the hide branch leaves nothing playing.
                if (isAnimating) {
                    cancelAnimation()
                }
            }
            if (isLoading) {
                binding?.viewLoading?.lavLoading?.apply {
                    setAnimation("anim/save_loading.json")
                    playAnimation()
                }
                binding?.viewLoading?.root?.visibility = View.VISIBLE
            } else {
                binding?.viewLoading?.root?.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        // When ClickUtil flags a repeat on the same view id within the 1000 argument, the tap is
        // dropped.
        if (ClickUtil.isFastDoubleClick(v?.id!!, 1000)) {
            return
        }
        when (v?.id) {
            R.id.iv_back, R.id.iv_choose_cancel -> {
                onBackPressed()
            }

            R.id.iv_choose_ok -> {
                lifecycleScope.launch {
                    val originalPath = FileUtil.getRealFilePath(this@FaceChooseActivity, intent.data)

                    // Takes the first detected face; nothing happens when no face was found.
                    val bitmap =
                        faceList?.firstOrNull()?.bitmap ?: return@launch

                    // Gives a unique name per save, such as files/face/<current millis>.png.
                    val proCardPath =
                        this@FaceChooseActivity.filesDir.absolutePath + File.separator +
                                "face" + File.separator + System.currentTimeMillis() + ".png"
                    // Writing the file on the IO dispatcher keeps disk work off the main thread.
                    withContext(Dispatchers.IO) {
                        BitmapUtil.saveBitmap(bitmap, proCardPath, Bitmap.CompressFormat.JPEG, 100)
                    }
                    val intent = Intent()
                    intent.putExtra(ORIGINAL_PATH, originalPath)
                    intent.putExtra(AVATAR_PATH, proCardPath)

                    // The result is set before leaving so the caller receives both paths.
                    setResult(Activity.RESULT_OK, intent)

                    onBackPressed()
                }
            }
        }
    }
}
