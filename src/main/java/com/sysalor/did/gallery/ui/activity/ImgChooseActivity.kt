/*
 * Lets the user preview the image given by the launching intent's data URI and then confirm or
 * cancel it, returning file paths as the activity result. onCreate reads the face flag and then,
 * inside one coroutine, may show a tips dialog, wires the buttons and decodes the image into a
 * FaceChooseView. On confirm with the face flag set, the image is run through ML Kit selfie
 * segmentation. Pixels whose mask value is above 0.5 are kept and cut to their bounding box, then
 * saved as a transparent PNG. showLoading shows or hides a loading overlay around the slow decode
 * and segmentation steps.
 */
package com.sysalor.did.gallery.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImgChooseActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Boolean intent extra read in onCreate; when absent it defaults to false and both the
         * tips dialog and segmentation are skipped.
         */
        const val IS_JUDGE_FACE = "is_judge_face"
        /**
         * Result extra holding the path resolved from the intent's data URI.
         */
        const val ORIGINAL_PATH = "original_path"
        /**
         * Result extra holding the saved PNG path, or the same value as ORIGINAL_PATH when no PNG
         * was written.
         */
        const val AVATAR_PATH = "avatar_path"
    }

    /**
     * Set in onCreate before any other use; the later safe calls only guard the nullable type.
     */
    private var binding: ActivityFaceChooseBinding? = null

    private var faceChooseView: FaceChooseView? = null

    /**
     * Filled only when the face flag is set, from the first element of the pair that
     * FaceUtil.faceDetect returns.
     */
    private var faceList: List<FaceBean>? = null
    private var isJudgeFace = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFaceChooseBinding.inflate(layoutInflater)
        setContentView(binding?.root);

        isJudgeFace = intent.getBooleanExtra(IS_JUDGE_FACE, false)

        // Any Throwable from the setup steps, including the invalid-bitmap exception in
        // initFaceSelectView, closes the activity instead of leaving a half-built screen.
        lifecycleScope.launch {
            try {
                if (isJudgeFace) {
                    initTipsDialog()
                }
                initListener()
                initFaceSelectView()
            }catch (e: Throwable){
                finish()
            }
        }
    }

    private fun initTipsDialog() {
        // Shows the dialog when no timestamp is stored (0) or the stored one is more than
        // 86,400,000 ms (24 hours) old.
        if (System.currentTimeMillis() - SPUtil.getSP("sp_first_enter_face_preview", 0L) > 24 * 60 * 60 * 1000
            || SPUtil.getSP("sp_first_enter_face_preview", 0L) == 0L
        ) {
            UsingTipsDialog().apply {
                // Only the cancel button closes the activity; any other id passed to the listener
                // leaves the activity open.
                onCancelClickListener = {
                    if (it == R.id.tv_cancel) {
                        onBackPressed()
                    }
                }
            }.show(supportFragmentManager, "UsingTipsDialog")
        }
    }

    private fun initListener() {
        binding?.run {
            ivBack.setOnClickListener(this@ImgChooseActivity)
            ivChooseCancel.setOnClickListener(this@ImgChooseActivity)
            ivChooseOk.setOnClickListener(this@ImgChooseActivity)
        }
    }

    override fun onClick(v: View?) {
        // Clicks on the same view id within 1000 ms are dropped, so the confirm work cannot start
        // twice from a double tap.
        if (ClickUtil.isFastDoubleClick(v?.id!!, 1000)) {
            return
        }
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_choose_cancel -> onBackPressed()
            R.id.iv_choose_ok -> {
                lifecycleScope.launch {
                    val uri = intent.data
                    val originalPath = FileUtil.getRealFilePath(this@ImgChooseActivity, uri)
                    // Defaults to the original path so the result still holds a usable path when
                    // the face flag is off, the URI is null or segmentation fails.
                    var avatarPath = originalPath
                    if (isJudgeFace && uri != null) {
                        showLoading(true)
                        withContext(Dispatchers.IO) {
                            try {
                                val bitmap =
                                    BitmapUtil.decodeUri(this@ImgChooseActivity, uri, 720, 720)
                                val image = InputImage.fromBitmap(bitmap, 0)
                                val segmenter = Segmentation.getClient(
                                    SelfieSegmenterOptions.Builder()
                                        .setDetectorMode(2)
                                        .build()
                                )

                                val task = segmenter.process(image)
                                Tasks.await(task)

                                if (task.isSuccessful) {
                                    val mask = task.result
                                    val maskBuffer = mask.buffer
                                    val maskWidth = mask.width
                                    val maskHeight = mask.height

                                    val maskPaint = Paint()
                                    maskPaint.isAntiAlias = true
                                    maskPaint.color = Color.RED

                                    val newBmp = Bitmap.createBitmap(
                                        maskWidth, maskHeight,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    val maskCanvas = Canvas(newBmp)

                                    var maxX = 0
                                    var minX = maskWidth
                                    var maxY = 0
                                    var minY = maskHeight
                                    // The mask buffer is read one float per pixel in row-major
                                    // order, so the y-outer, x-inner loop order must match its
                                    // layout. Each kept pixel is painted red and widens the
                                    // bounding box.
                                    for (y in 0 until maskHeight) {
                                        for (x in 0 until maskWidth) {
                                            val backgroundConfidence = maskBuffer.float
                                            if (backgroundConfidence > 0.5f) {
                                                maskCanvas.drawRect(x.toFloat(), y.toFloat(), (x + 1).toFloat(), (y + 1).toFloat(), maskPaint)

                                                if (x < minX) {
                                                    minX = x
                                                }
                                                if (x > maxX) {
                                                    maxX = x
                                                }
                                                if (y < minY) {
                                                    minY = y
                                                }
                                                if (y > maxY) {
                                                    maxY = y
                                                }
                                            }
                                        }
                                    }

                                    // With SRC_IN the photo is drawn only where the red pixels
                                    // already are, taking their alpha, so everything outside the
                                    // mask stays transparent.
                                    maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                                    // A null source rect with a destination the size of the mask
                                    // scales the decoded bitmap to the mask size, so photo pixels
                                    // line up with mask pixels.
                                    maskCanvas.drawBitmap(
                                        bitmap, null, Rect(
                                            0, 0, newBmp.width,
                                            newBmp.height
                                        ), maskPaint
                                    )

                                    val outPaint = Paint()
                                    outPaint.isAntiAlias = true

                                    var outBmp = newBmp
                                    // Crops only when the box has positive width and height.
                                    // Otherwise the full-size masked bitmap is saved. For example,
                                    // minX 10 and maxX 110 give a width of 101.
                                    if (maxX - minX >= 0 && maxY - minY >= 0) {
                                        // 新建图片
                                        outBmp = Bitmap.createBitmap(
                                            maxX - minX + 1, maxY - minY + 1,
                                            Bitmap.Config.ARGB_8888
                                        )
                                        // 装载画布
                                        val outCanvas = Canvas(outBmp)
                                        // The crop source rect uses maxX + 1 and maxY + 1 because
                                        // Rect's right and bottom edges are exclusive, and the
                                        // selected area is copied to the new bitmap's origin.
                                        val srcRect = Rect(0, 0, maxX - minX + 1, maxY - minY + 1)
                                        // 目标区域，要绘制的位置和大小
                                        val desRect = srcRect
                                        // 裁剪绘制到新的图片
                                        outCanvas.drawBitmap(
                                            newBmp, Rect(minX, minY, maxX + 1, maxY + 1),
                                            desRect, outPaint
                                        )
                                    }
                                    // Saved under a "face" folder in the app's files directory,
                                    // named by the current time in milliseconds. PNG keeps the
                                    // transparency, and the quality value is ignored for this
                                    // lossless format.
                                    avatarPath = filesDir.absolutePath + File.separator + "face" + File.separator + System.currentTimeMillis() + ".png"
                                    BitmapUtil.saveBitmap(outBmp, avatarPath, Bitmap.CompressFormat.PNG, 100)
                                }

                            } catch (e: IOException) {
                                // Falls back to the original path so the result never points to a
                                // PNG that was not written.
                                avatarPath = originalPath
                                e.printStackTrace()
                            }
                        }
                        showLoading(false)
                    }
                    val data = Intent().apply {
                        putExtra(ORIGINAL_PATH, originalPath)
                        putExtra(AVATAR_PATH, avatarPath)
                    }

                    // Sets RESULT_OK with both paths, then leaves through the back-press path.
                    setResult(RESULT_OK, data)
                    onBackPressed()
                }
            }
        }
    }

    /**
     * 初始化人脸选择的View
     */
    private suspend fun initFaceSelectView() {
        // Shows the choose/cancel bar and hides the back icon while the preview is shown.
        binding?.clChoose?.visibility = View.VISIBLE
        binding?.ivBack?.visibility = View.GONE

        showLoading(true)
        val bitmap = withContext(Dispatchers.IO) {
            // Decoding and scaling run on the IO dispatcher; the view is built after returning to
            // the coroutine's original context.
            val originalBitmap = BitmapUtil.decodeUri(this@ImgChooseActivity, intent.data)
            // 宽高向上取整到 8 的倍数
            Bitmap.createScaledBitmap(
                originalBitmap,
                (originalBitmap.width / 8 + (if (originalBitmap.width % 8 == 0) 0 else 1)) * 8,
                (originalBitmap.height / 8 + (if (originalBitmap.height % 8 == 0) 0 else 1)) * 8,
                false
            )
        } ?: throw Exception("bitmap is invalid")

        faceChooseView = FaceChooseView(this@ImgChooseActivity, bitmap)
        // The preview view is added to fill flContainer in both directions.
        binding?.flContainer?.addView(faceChooseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if (isJudgeFace) {
            faceList = FaceUtil.faceDetect(bitmap).first
        }

        showLoading(false)
    }

    private fun showLoading(isLoading: Boolean) {
        // Launched on lifecycleScope, so the overlay changes run in a separate coroutine even when
        // called from a suspend function. Any running animation is cancelled first, then the
        // animation is restarted and shown, or the overlay is hidden.
        lifecycleScope.launch {
            binding?.viewLoading?.lavLoading?.run {
                if (isAnimating) cancelAnimation()
            }
            if (isLoading) {
                binding?.viewLoading?.apply {
                    lavLoading.setAnimation("anim/save_loading.json")
                    lavLoading.playAnimation()
                    root.visibility = View.VISIBLE
                }
            } else {
                binding?.viewLoading?.root?.visibility = View.GONE
            }
        }
    }
}
