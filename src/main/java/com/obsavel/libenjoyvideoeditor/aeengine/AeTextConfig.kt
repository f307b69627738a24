/*
 * Reads an AE text configuration JSON file into an AETextData and caches the result by path in
 * textConfigCache. The attrs, const_info and group_attrs arrays are each optional. Every entry
 * becomes a TextAttrs, ConstInfo or GroupAttr and is appended in file order. Missing fields fall
 * back to the org.json defaults: false, 0, an empty string, or NaN for doubles.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import android.text.TextUtils
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import java.io.File
import org.json.JSONObject

fun parseTextData(filePath: String?): AETextData? {
    if (TextUtils.isEmpty(filePath)) {
        return null
    }

    // A cached path is returned without reading the disk, so later edits to the file are not seen
    // until clearConfigCache runs. Failed reads are never cached, so they are retried on every
    // call.
    if (textConfigCache.containsKey(filePath)) {
        return textConfigCache[filePath]
    }

    val configFile = File(filePath!!)
    if (!configFile.isFile) {
        return null
    }

    val stringData = FileUtil.read(filePath)
    if (TextUtils.isEmpty(stringData)) {
        return null
    }

    // Malformed JSON throws here and the exception reaches the caller, leaving the cache
    // unchanged.
    val configJson = JSONObject(stringData)
    val textData = AETextData()
    if (configJson.has("attrs")) {

        val attrArray = configJson.getJSONArray("attrs")
        // Entries keep file order. AeTextPainter.drawPaint relies on this order when it picks the
        // attr for a time, so time values are expected to rise along the array.
        for (i in 0 until attrArray.length()) {
            val attrJson = attrArray.optJSONObject(i)
            val applyFill = attrJson.optBoolean("apply_fill")
            val applyStroke = attrJson.optBoolean("apply_stroke")
            val fillColor = Vec3()
            fillColor.setFromJsonArray(attrJson.optJSONArray("fill_color"))
            val fontName = attrJson.optString("font_name")
            // optDouble yields NaN for a missing font_size, and NaN survives toFloat.
            val fontSize = attrJson.optDouble("font_size").toFloat()
            val justification = attrJson.optInt("justification")
            val strokeColor = Vec3().apply {
                this.setFromJsonArray(attrJson.optJSONArray("stroke_color"))
            }
            val strokeOverFill = attrJson.optBoolean("stroke_over_fill")
            val strokeWidth = attrJson.optInt("stroke_width")
            val text = attrJson.optString("text")
            val bold = attrJson.optBoolean("bold")
            val lean = attrJson.optBoolean("lean")
            val fontId = attrJson.optString("font_id")
            val charSpacing = attrJson.optDouble("char_spacing").toFloat()
            val time = attrJson.optInt("time")
            val attr = TextAttrs(
                applyFill,
                applyStroke,
                fillColor,
                fontName,
                fontSize,
                justification,
                strokeColor,
                strokeOverFill,
                strokeWidth,
                text,
                bold,
                lean,
                fontId,
                charSpacing,
                time
            )
            textData.attrs.add(attr)
        }
    }


    if (configJson.has("const_info")) {
        val arrayJson = configJson.getJSONArray("const_info")
        for (i in 0 until arrayJson.length()) {
            val constJson = arrayJson.optJSONObject(i)
            val anchorPoint = constJson.optInt("anchor_point")
            val fillStroke = constJson.optInt("fill_stroke")
            val interCharBlending = constJson.optInt("inter_char_blending")
            val constInfo = ConstInfo(anchorPoint, fillStroke, interCharBlending)
            textData.constInfo.add(constInfo)
        }
    }

    if (configJson.has("group_attrs")) {
        val arrayJson = configJson.getJSONArray("group_attrs")
        for (i in 0 until arrayJson.length()) {
            val groupJson = arrayJson.optJSONObject(i)
            val time = groupJson.optInt("time")
            val value1 = groupJson.optDouble("value1").toFloat()
            val value2 = groupJson.optDouble("value2").toFloat()
            val group = GroupAttr(time, value1, value2)
            textData.groupAttrs.add(group)
        }
    }
    // Only a fully parsed result is cached, keyed by the exact path string, so two spellings of
    // the same file are cached separately.
    textConfigCache[filePath] = textData
    return textData
}
