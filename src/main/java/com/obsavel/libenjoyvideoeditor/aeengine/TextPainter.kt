/*
 * Holds text data and an optional EEFx config, and renders into a new 2000x2000 bitmap on request.
 * drawPaint sets up a fill paint and a stroke paint, then fills a rectangle with an image decoded
 * from a file through a clamped bitmap shader. It returns null when that image cannot be decoded.
 * The two setters swap the text data or config between draws.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import android.graphics.Bitmap
import hl.productor.aveditor.Vec4
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint

import com.sysalor.quickart.ui.activity.report.Api29Helper

class TextPainter {
    var textData: AETextData
    private var eeFxConfig: EEFxConfig? = null//ee原生接口传值

    private val paint = TextPaint()
    private val strokePaint = TextPaint()

    constructor(textData: AETextData) {
        this.textData = textData
    }
    /**
     * Loads the font file and wraps it with the requested style, such as Typeface.BOLD, before
     * assigning it to the given paint.
     */
    private fun applyTypeface(
        selectfontPath:String,
        paint: Paint,
        typefaceStyle: Int = Typeface.NORMAL
    ) {
        val typeface = Typeface.createFromFile(selectfontPath)
        paint.typeface =
            Typeface.create(
                Typeface.createFromFile(selectfontPath),
                typefaceStyle
            )
    }

    /**
     * Returns opaque white, with 1 in every component, for any input string.
     */
    private fun parseColor(color: String): Vec4 {
        return Vec4(1f, 1f, 1f, 1f)
    }

    fun drawPaint():Bitmap? {
        paint.strokeWidth = 5f
        paint.isAntiAlias = true
        paint.textSize = 28f
        paint.textSkewX = 0.5f
        strokePaint.textSize = 28f
        strokePaint.isAntiAlias = true
        strokePaint.color = 0xFFFF0000.toInt()
        strokePaint.style = Paint.Style.STROKE
        paint.style = Paint.Style.FILL

        // The helper is only called on API 29 (Q) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29Helper.applyGreenUnderline(paint)
        }

        // RGB_565 stores no alpha, so the result is opaque and any pixel left unpainted stays
        // black.
        val bitmap = Bitmap.createBitmap(2000, 2000, Bitmap.Config.RGB_565)
        val canvas = Canvas()

        canvas.setBitmap(bitmap)
        var path = Path()
        path.lineTo(50f, 50f)
        path.lineTo(2000 / 2f, 50f)
        path.lineTo(2000 / 2f, 2000 / 2f)
        path.lineTo(50f, 2000 / 2f)
        path.lineTo(50f, 50f)
        path.close()
        var rectF = RectF(0f, 0f, 500f, 500f)
        val  linearGradient = LinearGradient(
            rectF.left, rectF.top, rectF.right, rectF.bottom, intArrayOf(
                Color.WHITE, Color.RED
            ), null, Shader.TileMode.CLAMP
        )

        // decodeFile yields null for a missing or unreadable file, and drawPaint then returns null
        // without drawing anything.
        val  bitmapimg =  BitmapFactory.decodeFile("/sdcard/deer.jpg") ?: return null
        var  bitmapShader =  BitmapShader(
            bitmapimg,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        );
        //设置Shader
        paint.setShader(bitmapShader);
        strokePaint.setShader(linearGradient)
        // The shader's origin is the canvas origin, and CLAMP repeats the image's last row and
        // column past its bounds. For example, a 300x200 image fills a 600x400 rectangle, with the
        // right and bottom edges stretched outward.
        canvas.drawRect(0f, 0f, bitmapimg.width * 2f, bitmapimg.height * 2f, paint)
        return bitmap;

    }

    fun setEEFxConfig(fc: EEFxConfig) {
        eeFxConfig = fc;
    }
    fun setTextConfig(tc: AETextData) {
        textData = tc;
    }
}
