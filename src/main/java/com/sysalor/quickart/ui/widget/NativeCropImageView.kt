/*
 * A View that draws a bitmap under a dimmed overlay with a rounded crop window, and lets the user
 * drag with one finger and pinch to zoom while the image keeps covering that window.
 * updateCropRect derives cropRect from the view size, horizontal padding and aspect ratio.
 * resetImageMatrix scales the image to fill cropRect and centers it, and every pan or zoom step
 * ends in constrainMatrix. cropBitmap and normalizedCropRegion map cropRect back through the
 * inverted imageMatrix into bitmap pixels or fractions, and zoomToRegion goes the other way.
 * Matrix resets need a nonzero view size, so setters called before layout leave the work to
 * onSizeChanged.
 */
package com.sysalor.quickart.ui.widget

import mathutils.MathUtils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.max

class NativeCropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 原始位图
    var bitmap: Bitmap? = null

    // 图片变换矩阵
    val imageMatrix = android.graphics.Matrix()

    // 中间裁剪框
    val cropRect = RectF()

    // 裁剪比例
    private var cropAspectRatio = 1f

    // 是否显示裁剪框边框
    var showCropBorder = true
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    // 是否显示网格
    var showGrid = false

    // 遮罩 Paint
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xCC000000.toInt()
        style = Paint.Style.FILL
    }

    // 边框 Paint
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        // One density-independent pixel converted to screen pixels.
        strokeWidth = 1f * resources.displayMetrics.density
        style = Paint.Style.STROKE
    }

    // 网格线 Paint
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        strokeWidth = 1f * resources.displayMetrics.density
        style = Paint.Style.STROKE
    }

    // 裁剪区域 Path
    private val clipPath = Path()
    // 圆角半径
    private val cornerRadius = 10f * resources.displayMetrics.density
    // 水平边距
    var cropPaddingHorizontal = 20f * resources.displayMetrics.density
        set(value) {
            // Emptying cropRect makes it recompute with the new padding. The matrix reset, which
            // discards any pan or zoom, only runs once the view is laid out and holds a bitmap;
            // otherwise onDraw rebuilds the rectangle lazily.
            if (field == value) return
            field = value
            cropRect.setEmpty()
            if (width > 0 && height > 0 && bitmap != null) {
                resetImageMatrix()
            }
            invalidate()
        }

    // 缩放手势检测器
    private val scaleGestureDetector = ScaleGestureDetector(context, ZoomScaleListener())

    // 上一个触摸点的 x
    private var lastX = 0f
    // 上一个触摸点的 y
    private var lastY = 0f
    // 当前活动指针 ID
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    // 按下时的 x
    private var downRawX = 0f
    // 按下时的 y
    private var downRawY = 0f
    // 是否移动
    private var moved = false
    // 触摸误差
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    // 是否正在编辑
    private var editing = false
        set(value) {
            // The callback fires only on a real change: true at ACTION_DOWN, false at ACTION_UP or
            // ACTION_CANCEL.
            if (field != value) {
                field = value
                onEditingChanged?.invoke(value)
            }
        }
    // 用于通知外部编辑状态变化
    var onEditingChanged: ((Boolean) -> Unit)? = null

    // 设置裁剪比例
    fun setCropAspectRatio(ratio: Float) {
        cropAspectRatio = ratio
        // Applying the ratio resets pan and zoom; before layout, onSizeChanged performs the reset
        // later.
        if (width > 0 && height > 0) {
            resetImageMatrix()
        }
        invalidate()
    }

    // 限制矩阵边界，使图片始终覆盖cropRect区域
    fun constrainMatrix() {
        val bitmap = bitmap ?: return
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        val scaleX = values[Matrix.MSCALE_X]
        // Height is also scaled by MSCALE_X, which holds because the scale is uniform.
        val imageWidth = bitmap.width * scaleX
        val imageHeight = bitmap.height * scaleX // 等比缩放
        var dx = values[Matrix.MTRANS_X]
        var dy = values[Matrix.MTRANS_Y]

        // 限制左边
        if (dx > cropRect.left) dx = cropRect.left
        // 限制右边
        if (dx + imageWidth < cropRect.right) dx = cropRect.right - imageWidth
        // 限制上边
        if (dy > cropRect.top) dy = cropRect.top
        // 限制下边
        if (dy + imageHeight < cropRect.bottom) dy = cropRect.bottom - imageHeight

        values[Matrix.MTRANS_X] = dx
        values[Matrix.MTRANS_Y] = dy
        imageMatrix.setValues(values)
    }

    // 更新裁剪框
    fun updateCropRect() {
        val bitmap = bitmap
        // Example: a ratio of 0 with a 4000x3000 bitmap gives 1.333; a missing bitmap gives 1.
        val aspectRatio =
            if (cropAspectRatio > 0f) cropAspectRatio
            else if (bitmap != null && bitmap.height != 0) bitmap.width.toFloat() / bitmap.height
            else 1f
        val availableWidth = width - cropPaddingHorizontal * 2
        var cropWidth = availableWidth
        var cropHeight = cropWidth / aspectRatio

        // Example: a 1080x1920 view at density 3 has 60 px padding and 960 px available width.
        // Ratio 1 gives 960x960 at left 60, top 480. Ratio 0.25 asks for a height of 3840, so it
        // is cut to 1920 and the width becomes 480 at left 300.
        if (cropHeight > height) {
            cropHeight = height.toFloat()
            cropWidth = cropHeight * aspectRatio
        }

        val left = (width - cropWidth) / 2f
        val top = (height - cropHeight) / 2f

        cropRect.set(left, top, left + cropWidth, top + cropHeight)
    }

    fun computeFillScale(bitmap: Bitmap): Float {
        // Guards the divisions below against a zero-sized bitmap.
        if (bitmap.width == 0 || bitmap.height == 0) return 1f
        val scaleX = cropRect.width() / bitmap.width
        val scaleY = cropRect.height() / bitmap.height
        // fill 模式：让图片填满裁剪框，可能裁剪超出部分
        return max(scaleX, scaleY)
    }

    // 裁剪出图片
    fun cropBitmap(): Bitmap? {
        val bitmap = this.bitmap ?: return null
        if (cropRect.isEmpty) updateCropRect()

        val inverse = Matrix()
        // Inversion fails for a singular matrix, for example a scale of zero.
        if (!imageMatrix.invert(inverse)) return null

        val src = floatArrayOf(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom)
        // Example: with scale 0.32 and translation (-100, 480), view x 60 maps to (60 + 100) /
        // 0.32 = 500 bitmap pixels.
        inverse.mapPoints(src)

        val l = MathUtils.clamp(src[0], 0f, bitmap.width.toFloat())
        val t = MathUtils.clamp(src[1], 0f, bitmap.height.toFloat())
        val r = MathUtils.clamp(src[2], 0f, bitmap.width.toFloat())
        val b = MathUtils.clamp(src[3], 0f, bitmap.height.toFloat())

        // toInt truncates, so a fractional edge loses up to one pixel.
        val cropWidth = (r - l).toInt()
        val cropHeight = (b - t).toInt()
        if (cropWidth <= 0 || cropHeight <= 0) return null

        if (bitmap.isRecycled) return null
        val result = Bitmap.createBitmap(bitmap, l.toInt(), t.toInt(), cropWidth, cropHeight)
        // createBitmap can return the source instance itself when the region covers the whole
        // immutable bitmap; copying gives the caller a separate bitmap, and a failed copy yields
        // null.
        return if (result === bitmap) runCatching {
            bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
        }.getOrNull() else result
    }

    /**
     * The crop rectangle over the image as fractions (0..1) of the bitmap's width and height; null
     * without a bitmap, a crop rectangle or an invertible matrix.
     */
    val normalizedCropRegion: RectF?
        get() {
            val bitmap = this.bitmap ?: return null
            if (cropRect.isEmpty || bitmap.width == 0 || bitmap.height == 0) return null
            val inverse = Matrix()
            if (!imageMatrix.invert(inverse)) return null
            val pts = floatArrayOf(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom)
            // Same mapping as cropBitmap, but each coordinate is divided by the bitmap size, so
            // bitmap x 500 of 4000 becomes 0.125.
            inverse.mapPoints(pts)
            val w = bitmap.width.toFloat()
            val h = bitmap.height.toFloat()
            return RectF(
                MathUtils.clamp(pts[0] / w, 0f, 1f),
                MathUtils.clamp(pts[1] / h, 0f, 1f),
                MathUtils.clamp(pts[2] / w, 0f, 1f),
                MathUtils.clamp(pts[3] / h, 0f, 1f),
            )
        }

    /**
     * Sets the image matrix so that the fractional region of the bitmap fills the crop rectangle
     * (the inverse of normalizedCropRegion); the image still covers the frame afterwards.
     */
    fun zoomToRegion(region: RectF) {
        val bitmap = this.bitmap ?: return
        if (cropRect.isEmpty) updateCropRect()
        if (cropRect.isEmpty) return
        val left = region.left * bitmap.width
        val top = region.top * bitmap.height
        val regionWidth = region.width() * bitmap.width
        val regionHeight = region.height() * bitmap.height
        if (regionWidth <= 0f || regionHeight <= 0f) return
        // Taking the larger ratio makes the region cover cropRect on both axes. Example: region
        // 0.25..0.75 of a 4000x3000 bitmap is 2000x1500, and a 960x960 frame gives max(0.48, 0.64)
        // = 0.64.
        val scale = maxOf(cropRect.width() / regionWidth, cropRect.height() / regionHeight)
        imageMatrix.setScale(scale, scale)
        // Places the region's top-left corner on cropRect's top-left; for the example above, the x
        // translation is 60 - 1000 * 0.64 = -580.
        imageMatrix.postTranslate(cropRect.left - left * scale, cropRect.top - top * scale)
        constrainMatrix()
        invalidate()
    }

    // 重置图片矩阵
    fun resetImageMatrix() {
        val bitmap = bitmap ?: return
        // The crop rectangle must be current first, because the fill scale and the centering both
        // read it.
        updateCropRect()
        imageMatrix.reset()
        val scale = computeFillScale(bitmap)
        imageMatrix.postScale(scale, scale)
        // Centers the scaled image on the frame. Example: a 1280x960 image on a frame centered at
        // (540, 960) gives dx = -100 and dy = 480.
        val dx = cropRect.centerX() - bitmap.width * scale / 2f
        val dy = cropRect.centerY() - bitmap.height * scale / 2f
        imageMatrix.postTranslate(dx, dy)
        constrainMatrix()
    }

    /**
     * Loads the photo file into the view, keeping the current crop aspect ratio; a file that
     * cannot be decoded leaves the view as it was.
     */
    fun setPhotoPath(path: String) {
        // decodeFile decodes the whole image at full resolution on the calling thread.
        val bmp = android.graphics.BitmapFactory.decodeFile(path) ?: return
        setImage(cropAspectRatio, bmp)
    }

    fun setImage(aspectRatio: Float, bmp: Bitmap) {
        this.bitmap = bmp
        this.cropAspectRatio = aspectRatio
        if (width > 0 && height > 0) {
            resetImageMatrix()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = bitmap ?: return
        if (cropRect.isEmpty) updateCropRect()

        // The bitmap is drawn first so that the overlay, border and grid paint on top of it.
        canvas.drawBitmap(bitmap, imageMatrix, null)

        // rewind clears the path but keeps its allocated storage, so it can be reused on every
        // frame.
        clipPath.rewind()
        // With even-odd filling, the rounded crop rectangle inside the full-view rectangle becomes
        // a hole, so only the area outside the frame is dimmed.
        clipPath.fillType = Path.FillType.EVEN_ODD
        clipPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        clipPath.addRoundRect(cropRect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.drawPath(clipPath, overlayPaint)

        // 绘制裁剪框边框
        if (showCropBorder) {
            canvas.drawRoundRect(cropRect, cornerRadius, cornerRadius, borderPaint)
        }

        // 绘制网格
        if (showGrid) {
            // Rule-of-thirds lines, two vertical and two horizontal, drawn inside the frame only.
            val thirdWidth = cropRect.width() / 3f
            val thirdHeight = cropRect.height() / 3f
            val x1 = cropRect.left + thirdWidth
            val x2 = cropRect.left + cropRect.width() * 2f / 3f
            val y1 = cropRect.top + thirdHeight
            val y2 = cropRect.top + cropRect.height() * 2f / 3f

            canvas.drawLine(x1, cropRect.top, x1, cropRect.bottom, gridPaint)
            canvas.drawLine(x2, cropRect.top, x2, cropRect.bottom, gridPaint)
            canvas.drawLine(cropRect.left, y1, cropRect.right, y1, gridPaint)
            canvas.drawLine(cropRect.left, y2, cropRect.right, y2, gridPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every size change recomputes the frame and resets the matrix, so pan and zoom are lost.
        if (bitmap != null) resetImageMatrix()
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    // 触摸事件处理
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector sees every event first, so isInProgress is up to date when the move
        // and up branches check it.
        scaleGestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                showGrid = true
                editing = true
                lastX = event.x
                lastY = event.y
                downRawX = event.rawX
                downRawY = event.rawY
                moved = false
                activePointerId = event.getPointerId(0)
                // Stops scrolling parents from taking over the drag while a finger is down.
                parent?.requestDisallowInterceptTouchEvent(true)
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                // Compared in raw screen coordinates against the down point; once set, moved stays
                // true until the next ACTION_DOWN.
                if (abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop) {
                    moved = true
                }
                // Panning pauses while a pinch is active, so the two gestures do not both move the
                // matrix at once.
                if (!scaleGestureDetector.isInProgress) {
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    if (pointerIndex != -1) {
                        val x = event.getX(pointerIndex)
                        val y = event.getY(pointerIndex)
                        val dx = x - lastX
                        val dy = y - lastY
                        imageMatrix.postTranslate(dx, dy)
                        constrainMatrix()
                        lastX = x
                        lastY = y
                        invalidate()
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                showGrid = false
                editing = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                parent?.requestDisallowInterceptTouchEvent(false)
                // Counts as a click only when the finger lifted without passing the slop and no
                // pinch was active.
                if (event.actionMasked == MotionEvent.ACTION_UP && !moved && !scaleGestureDetector.isInProgress) {
                    super.performClick()
                }
                invalidate()
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking moves to another finger: index 1 if
                    // the lifted one was index 0, otherwise index 0.
                    val newIndex = if (pointerIndex == 0) 1 else 0
                    lastX = event.getX(newIndex)
                    lastY = event.getY(newIndex)
                    activePointerId = event.getPointerId(newIndex)
                }
            }
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true
    }

    // 缩放手势监听器
    private inner class ZoomScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val bmp = bitmap ?: return false
            val values = FloatArray(9)
            imageMatrix.getValues(values)
            val minScale = computeFillScale(bmp)
            // Limits zooming out so the scale never drops below the fill scale. Example: at scale
            // 0.32 with a floor of 0.32, a detector factor of 0.9 becomes max(0.9, 1.0) = 1.0.
            // Zooming in has no upper limit.
            val scaleFactor = max(detector.scaleFactor, minScale / values[Matrix.MSCALE_X])

            val focusX = detector.focusX
            val focusY = detector.focusY
            // Scales around the pinch focus so the point under the fingers stays put, then
            // constrainMatrix pulls any exposed edge back onto the frame.
            imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
            constrainMatrix()
            invalidate()
            return true
        }
    }

}
