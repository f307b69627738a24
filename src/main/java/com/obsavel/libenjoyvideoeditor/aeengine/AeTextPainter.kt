/*
 * Renders one line of text from an AETextData into a transparent bitmap of the requested size, and
 * can save such a bitmap as a PNG. drawPaint picks the TextAttrs active at a given time and sets
 * up a fill paint and a stroke paint from it. It then places the text by its justification code
 * and draws the stroke before the fill, so the fill lies on top. setTextConfig can swap textData
 * between draws, and both paints are reused and reset on every call.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import android.graphics.Bitmap
import hl.productor.aveditor.Vec4
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Environment
import android.text.TextPaint
import java.io.File
import java.io.FileOutputStream
import kotlin.reflect.AppStatics

class AeTextPainter(var textData: AETextData, val userInputSubtitle: ArrayList<String>? = null) {
    private var eeFxConfig: EEFxConfig? = null
    private val paint = TextPaint()
    private val strokePaint = TextPaint()

    init {
        paint.isAntiAlias = true
        strokePaint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        strokePaint.style = Paint.Style.STROKE
    }

    private fun applyTypeface(ttfPath: String, paintText: Paint, tface: Int = 0) {
        Typeface.createFromFile(ttfPath)
        val typeface = Typeface.createFromFile(ttfPath)
        paintText.setTypeface(Typeface.create(typeface, tface))
    }

    /**
     * Returns the tight pixel bounds of the glyphs, not the font's line height, so textHeight
     * below changes with the characters drawn.
     */
    private fun measureTextScale(text: String, paintText: Paint): Rect {
        val bounds = Rect()
        paintText.getTextBounds(text, 0, text.length, bounds)
        return bounds
    }

    private fun measureTextLineHeight(text: String, paintText: Paint): Float {
        val metrics = paintText.getFontMetrics()
        return metrics.descent - metrics.ascent
    }

    private fun parseColor(colorString: String): Vec4 {
        return Vec4(1.0f,1.0f,1.0f,1.0f)
    }

    fun drawPaint(width: Int, height: Int, time: Int = 0): Bitmap? {
        // attrs must hold at least one entry. The loop keeps the last attr whose time is not past
        // the requested time, stopping at the first later one. For example, times 0, 1000 and 2000
        // with time 1500 pick the 1000 entry, and if the first entry is already later, attrs[0] is
        // used.
        var curData: TextAttrs = textData.attrs[0]
        for (data in textData.attrs) {
            if (data.time > time) {
                break
            }
            curData = data
        }
        strokePaint.strokeWidth = curData.strokeWidth.toFloat()
        paint.textSize = curData.fontSize
        paint.color = Color.rgb(curData.fillColor.x, curData.fillColor.y, curData.fillColor.z)
        strokePaint.color = Color.rgb(curData.strokeColor.x, curData.strokeColor.y, curData.strokeColor.z)

        // The stroke paint's text size grows by the stroke width, so the outline is drawn from
        // slightly larger glyphs than the fill.
        strokePaint.textSize = paint.textSize + curData.strokeWidth

        // A non-empty userInputSubtitle replaces the attr text with its first element.
        val textForUse = if ((userInputSubtitle?.size ?: 0) > 0) {
            userInputSubtitle!![0]
        } else {
            curData.text
        }

        val textRect = measureTextScale(textForUse, paint)

        val textWidth = textRect.width()
        val textHeight = textRect.height()

        val payload = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas()
        canvas.setBitmap(payload)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        var textStartX = 0.0f
        // Y is a text baseline, so using the bounds height puts the glyph tops near the top edge.
        // Codes outside 0..5 keep these defaults, which match code 0.
        var textStartY = textHeight.toFloat()

        when (curData.justification) {
            0 -> {
                // Left
                textStartX = 0f
                textStartY = textHeight.toFloat()
            }
            1 -> {
                // Right
                textStartX = (width - textWidth).toFloat()
                textStartY = textHeight.toFloat()
            }
            2 -> {
                // Center
                textStartX = (width - textWidth) / 2f
                // For example, height 100 and textHeight 20 give a baseline of 20 + 40 = 60, and
                // width 200 with textWidth 80 gives an x of 60.
                textStartY = textHeight + (height - textHeight) / 2f

            }
            3 -> {
                // Bottom Left
                textStartX = 0f
                textStartY = (height - textHeight).toFloat()
            }
            4 -> {
                // Bottom Right
                textStartX = (width - textWidth).toFloat()
                textStartY = (height - textHeight).toFloat()
            }
            5 -> {
                // Bottom Center
                textStartX = (width - textWidth) / 2f
                textStartY = (height - textHeight).toFloat()
            }
        }
        if (curData.applyStroke) {
            canvas.drawText(
                textForUse,
                textStartX,
                textStartY,
                strokePaint
            )
        }
        if (curData.applyFill) {
            canvas.drawText(
                textForUse,
                textStartX,
                textStartY,
                paint
            )
        }
        return payload
    }

    fun saveBitmapToFile(bitmap: Bitmap): String? {
        try {
            val pathDir = AppStatics.context()
                .getExternalFilesDir(Environment.getDownloadCacheDirectory().path)

            // The file is named by the current time in milliseconds and placed in the app's
            // external files directory, with the download cache path passed as the type argument.
            val saveImgFile = File(pathDir, System.currentTimeMillis().toString() + ".png")
            val fileOutputStream = FileOutputStream(saveImgFile)
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            } finally {
                fileOutputStream.close()
            }
            return saveImgFile.path
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null

    }

    fun setEEFxConfig(fc: EEFxConfig) {
        this.eeFxConfig = fc
    }

    fun setTextConfig(tc: AETextData) {
        this.textData = tc
    }
}
