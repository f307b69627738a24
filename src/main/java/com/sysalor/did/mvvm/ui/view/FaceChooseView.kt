/*
 * Draws a bitmap fitted and centred in the view, with a gesture scale and translation on top, and
 * an optional dashed face rectangle in bitmap coordinates. setUpSize derives the fit scale and
 * centring offsets from the view and bitmap sizes. doDraw translates by centring plus gesture
 * offsets, scales by the combined factor, then draws the bitmap through sMatrix and the rectangle.
 * setFaceRect can animate sMatrix so a small face is moved to the bitmap centre and enlarged, with
 * the rectangle mapped along. A bitmap must be set before drawing, and release recycles it when an
 * observed lifecycle reaches ON_DESTROY.
 */
package com.sysalor.did.mvvm.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sysalor.ad.util.DensityUtil

class FaceChooseView : View, LifecycleObserver {

    companion object {
        private const val MIN_SCALE = 0.2f
        private const val MAX_SCALE = 10.0f
    }

    // ---------------------- 平移相关 ----------------------

    /**
     * 当前手势平移距离 x
     */
    private var transX = 0f

    /**
     * 当前手势平移距离 y
     */
    private var transY = 0f

    /**
     * 初始居中位移 x
     */
    private var centreTranX = 0f

    /**
     * 初始居中位移 y
     */
    private var centreTranY = 0f

    private lateinit var bitmap: Bitmap
    private var canvasWidth = 0f
    private var canvasHeight = 0f

    /**
     * 可绘制宽
     */
    private var centerWidth = 0f

    /**
     * 可绘制高
     */
    private var centerHeight = 0f

    /**
     * 画布到居中初始位置缩放比率
     */
    private var centerScale = 1f

    /**
     * 当前缩放比率
     */
    private var scale = 1f
    private var isReady = false

    private val faceRect = RectF()
    private val paint = Paint()

    private val sMatrix = Matrix()

    private var mScaleAnimator: ValueAnimator? = null
    /**
     * Last animated scale already applied to sMatrix, so each frame applies only the ratio to the
     * new value.
     */
    private var lsl = 1f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(context: Context, bitmap: Bitmap) : this(context) {
        this.bitmap = bitmap
        canvasWidth = bitmap.width.toFloat()
        canvasHeight = bitmap.height.toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!isReady) {
            isReady = true
        }

        setUpSize()
    }

    private fun setUpSize() {
        // The side with the larger bitmap-to-view ratio bounds the fit, e.g. bitmap 1000x500 in a
        // 500x500 view: ratios 2 > 1, centerScale 0.5, drawn size 500x250, centreTranY 125.
        if (canvasWidth * 1.0f / width > canvasHeight * 1.0f / height) {
            centerScale = 1 / (canvasWidth * 1.0f / width)
            centerWidth = width * 1.0f
            centerHeight = centerScale * canvasHeight
        } else {
            centerScale = 1 / (canvasHeight * 1.0f / height)
            centerWidth = centerScale * canvasWidth
            centerHeight = height * 1.0f
        }
        centreTranX = (width - centerWidth) / 2f
        centreTranY = (height - centerHeight) / 2f
    }

    private fun configPaint() {
        if (faceRect.isEmpty) return

        // Divided by the canvas scale so the stroke stays 2 dp on screen after doDraw scales the
        // canvas.
        paint.strokeWidth = 2 * DensityUtil.getDensity(this.context) / getAllScale()
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        paint.setShadowLayer(paint.strokeWidth, 1f, 1f, Color.BLACK)

        val rectWidth: Float = faceRect.width()
        val rectHeight: Float = faceRect.height()
        val dashX: Float = rectWidth / 4f
        val dashY: Float = rectHeight / 4f
        // With drawRect tracing top, right, bottom, left, each interval set spans one width plus
        // one height. This leaves a quarter-length segment at both ends of every edge, forming
        // corner brackets; e.g. 200x100 gives 50 on, 100 off, 50 on across, then 25, 50, 25 down.
        paint.pathEffect = DashPathEffect(
            floatArrayOf(
                dashX, dashX * 2, dashX, 0f,
                dashY, dashY * 2, dashY, 0f
            ), 0f
        )
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            try {
                // An unset bitmap makes doDraw throw, and the exception is only printed here.
                doDraw(this)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }


    }

    private fun doDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.translate(getAllTranX(), getAllTranY())
        val allScale = getAllScale()
        canvas.scale(allScale, allScale)

        canvas.drawBitmap(bitmap, sMatrix, null)

        drawFaceRect(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun drawFaceRect(canvas: Canvas) {
        if (faceRect.isEmpty) return

        configPaint()
        canvas.drawRect(faceRect, paint)
    }

    /**
     * 获取当前手势缩放比率
     */
    fun getAllScale() = centerScale * scale

    /**
     * 获取当前画布X起始坐标
     */
    private fun getAllTranX(): Float {
        return centreTranX + transX
    }

    /**
     * 获取当前画布Y起始坐标
     */
    private fun getAllTranY(): Float {
        return centreTranY + transY
    }

    /**
     * 设置缩放比率
     */
    fun setScale(scale: Float, pivotX: Float, pivotY: Float) {
        var scale = scale
        // Clamped to 0.2..10, e.g. 15 becomes 10.
        scale = if (scale < MIN_SCALE) {
            MIN_SCALE
        } else if (scale > MAX_SCALE) {
            MAX_SCALE
        } else {
            scale
        }

        // pivotX is a canvas coordinate whose screen position is taken before the scale changes;
        // the new translation keeps it there. E.g. with no centring, centerScale 1 and scale 1 to
        // 2, pivot 100 gives touchX 100 and transX -100, so 100*2-100 still lands on 100.
        val touchX = toTouchX(pivotX)
        val touchY = toTouchY(pivotY)

        this.scale = scale
        this.transX = toTransX(touchX, pivotX)
        this.transY = toTransY(touchY, pivotY)
        refresh()
    }

    fun setScale(scale: Float) {
        var scale = scale
        scale = if (scale < MIN_SCALE) {
            MIN_SCALE
        } else if (scale > MAX_SCALE) {
            MAX_SCALE
        } else {
            scale
        }
        // The translation is unchanged, so this zooms about canvas origin.
        this.scale = scale
        refresh()
    }

    fun getScale() = this.scale

    /**
     * Stored as content offset for onDraw rather than View's own translation, so the view itself
     * does not move.
     */
    override fun setTranslationX(transX: Float) {
        this.transX = transX
        refresh()
    }

    override fun getTranslationX(): Float = transX

    override fun setTranslationY(transY: Float) {
        this.transY = transY
        refresh()
    }

    override fun getTranslationY(): Float = transY

    fun setTranslation(transX: Float, transY: Float) {
        this.transX = transX
        this.transY = transY
        refresh()
    }

    /**
     * 把手势X坐标转换为画布X坐标
     */
    fun toX(touchX: Float) = (touchX - getAllTranX()) / getAllScale()

    /**
     * 把手势Y坐标转换为画布Y坐标
     */
    fun toY(touchY: Float) = (touchY - getAllTranY()) / getAllScale()

    /**
     * 把画布X坐标转换为手势X坐标
     */
    fun toTouchX(x: Float) = x * getAllScale() + getAllTranX()

    /**
     * 把画布Y坐标转换为手势Y坐标
     */
    private fun toTouchY(y: Float) = y * getAllScale() + getAllTranY()

    /**
     * 在不改变Scale的时候，手势在某个位置缩放图片，图片移动的距离X
     *
     * @param touchX 缩放时手势X坐标
     * @param x      画布X坐标
     */
    fun toTransX(touchX: Float, x: Float) = -x * getAllScale() + touchX - centreTranX

    /**
     * 在不改变Scale的时候，手势在某个位置缩放图片，图片移动的距离Y
     *
     * @param touchY 缩放时手势Y坐标
     * @param y      画布Y坐标
     */
    private fun toTransY(touchY: Float, y: Float) = -y * getAllScale() + touchY - centreTranY

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        canvasWidth = bitmap.width.toFloat()
        canvasHeight = bitmap.height.toFloat()
        setUpSize()
        refresh()
    }

    private fun scaleAnimator(scale: Float) {
        if (mScaleAnimator == null) {
            mScaleAnimator = ValueAnimator().apply {
                duration = 300L
            }
            mScaleAnimator?.interpolator = LinearOutSlowInInterpolator()
        }
        // Reset to 1 because each run animates from 1 and sMatrix restarts from identity.
        lsl = 1f
        sMatrix.reset()
        val cw = bitmap.width / 2f
        val ch = bitmap.height / 2f

        val dx = bitmap.width / 2f - faceRect.centerX()
        val dy = bitmap.height / 2f - faceRect.centerY()

        val rect = RectF(faceRect)

        // First moves the face centre onto the bitmap centre; the later scales pivot on that
        // centre.
        sMatrix.postTranslate(dx, dy)
        // Earlier listeners are removed from the shared animator, so only this run's listener fires.
        mScaleAnimator?.removeAllUpdateListeners()
        mScaleAnimator?.addUpdateListener { animation ->
            val value = animation?.animatedValue as Float
            // Frame ratios multiply to the current value, e.g. 1 to 1.5 then to 3 applies 1.5 then
            // 2.
            val tSc = value / lsl
            sMatrix.postScale(tSc, tSc, cw, ch)
            // Recomputed from the untouched copy each frame, so the drawn rectangle follows the
            // matrix without compounding.
            sMatrix.mapRect(faceRect, rect)
            lsl = value
            refresh()
        }
        mScaleAnimator?.setFloatValues(1f, scale)
        mScaleAnimator?.start()
    }

    fun setFaceRect(rect: Rect) {
        reset()
        faceRect.set(rect)
        refresh()
        val factor = 3
        // No zoom when the face is already wider than a third of the bitmap; otherwise it zooms
        // until it is a third, e.g. bitmap 900, face 100 gives scale 3 and a 300-wide face.
        if (faceRect.width() * factor > bitmap.width) return
        val scale = bitmap.width.toFloat() * 1f / factor / faceRect.width()
        scaleAnimator(scale)
    }

    fun reset() {
        faceRect.setEmpty()
        sMatrix.reset()
        // Gesture scale and translation are kept; only the rectangle, matrix and fit are reset.
        setUpSize()
        refresh()
    }

    /**
     * ui线程或者其他线程调用界面刷新
     */
    private fun refresh() {
        // invalidate is only valid on the main thread; other threads must post it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // The bitmap cannot be drawn after this, so it must be replaced with setBitmap before any
        // further drawing.
        if (this::bitmap.isInitialized) bitmap.recycle()
        mScaleAnimator?.cancel()
    }
}
