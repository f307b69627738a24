package com.sysalor.quickart.ui.activity.template

import android.widget.Toast
import com.sysalor.quickart.R
import com.google.gson.Gson
import org.json.JSONObject

// This file is one part of a longer set of top-level template helpers. This part builds the
// request parameters for face-swap generation and counts the faces in a template's style.
// Used here, declared in other parts:
//   fun NativeTemplateCreateActivity.getMaterialTypeLabel(): String
//   fun NativeTemplateCreateActivity.getSourcePageLabel(): String
//   suspend fun NativeTemplateCreateActivity.getRequiredPointsForGeneration(): Any?

// ========== Swap 参数构建 ==========
suspend fun NativeTemplateCreateActivity.buildSwapVideoFaceParams(): Map<String, Any?>? {
    // A blank or unparsable styleJson leaves every derived value empty, so validation fails.
    val styleJsonObj = try {
        val s = styleJson
        if (!s.isNullOrBlank()) JSONObject(s) else null
    } catch (e: Throwable) { null }
    val platformItem: JSONObject? = styleJsonObj?.optJSONArray("platformlist")?.optJSONObject(0)
    val materialId = platformItem?.optString("material_id").orEmpty()
    // Non-string entries are kept via toString(), so a numeric id 7 becomes "7". Blank entries are
    // dropped.
    val faceIds = platformItem?.optJSONArray("face_id")?.let { arr ->
        val list = mutableListOf<String>()
        for (i in 0 until arr.length()) arr.opt(i)?.toString()?.let { if (it.isNotBlank()) list.add(it) }
        list
    } ?: emptyList()
    val faceImagePaths = imagePaths.values.filter { it.isNotBlank() }.toList()

    // Any missing piece shows the no_network toast and returns null, so callers must handle null.
    if (materialId.isBlank() || faceIds.isEmpty() || faceImagePaths.isEmpty()) {
        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show()
        return null
    }
    // Points are looked up only after the inputs pass validation.
    val power = getRequiredPointsForGeneration()
    // The lists go out as JSON array strings, such as ["a","b"]. Their lengths are not checked
    // against each other.
    return mapOf(
        "aiType" to "aiSwapVideoFace",
        "requestType" to 2,
        "points" to power,
        "consumeType" to material.materialType,
        "platFormId" to "videofaceswap",
        "materialId" to materialId,
        "materialFaceIds" to Gson().toJson(faceIds),
        "userFacePaths" to Gson().toJson(faceImagePaths),
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id
    )
}

fun NativeTemplateCreateActivity.getFaceCount(): Int {
    return try {
        val styleObj = JSONObject(styleJson)
        val arr = styleObj.optJSONArray("platformlist")
        val faceArr = arr?.optJSONObject(0)?.optJSONArray("face_id")
        // A missing or empty face_id array, or any parse failure, counts as 1 face. For example,
        // three ids give 3 and none give 1.
        if (faceArr != null && faceArr.length() > 0) faceArr.length() else 1
    } catch (e: Throwable) { 1 }
}

suspend fun NativeTemplateCreateActivity.buildTencentSwapVideoFaceParams(): Map<String, Any?>? {
    // picId/materialId 取自 styleJson.platformlist[0]
    val styleObj = try { JSONObject(styleJson) } catch (e: Throwable) { null }
    val platformItem = styleObj?.optJSONArray("platformlist")?.optJSONObject(0)
    val picId = platformItem?.optString("joyshow_id").orEmpty()
    val materialId = platformItem?.optString("material_id").orEmpty()
    // Only the image stored under key 0 is sent here.
    val facePath = imagePaths[0].orEmpty()
    if (picId.isBlank() || materialId.isBlank() || facePath.isBlank()) {
        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show()
        return null
    }
    val power = getRequiredPointsForGeneration()
    return mapOf(
        "aiType" to "aiTencentSwapVideoFace",
        "points" to power,
        "consumeType" to material.materialType,
        "platFormId" to "tencent",
        "picId" to picId,
        "materialId" to materialId,
        "facePath" to facePath,
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id
    )
}
