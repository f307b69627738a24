package com.sysalor.quickart.ui.activity.template

import android.view.View
import android.widget.Toast
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.model.MaterialBean
import com.google.gson.Gson
import app.binding.ActivityLegacyNativeTemplateCreateBinding
import org.json.JSONObject

class LegacyNativeTemplateCreateActivity : BaseActivity() {

    companion object

    private lateinit var binding: ActivityLegacyNativeTemplateCreateBinding
    private lateinit var material: MaterialBean
    private var functionType: String = "image"
    private var styleJson: String = ""
    private var isFunctionSource: Boolean = false
    /**
     * Insertion-ordered, so iterating the values gives the order in which the slots were filled.
     */
    private val imagePaths = linkedMapOf<Int, String>()

    private fun bindTitles() {
        // The frame and element titles apply only when isFunctionSource is set; otherwise the
        // material name is shown, falling back to the Zh name when it is blank.
        binding.tvTemplateName.text = if (isFunctionSource && functionType.equals("frame", true)) {
            getString(R.string.ph_temp_create_frame_page_title)
        } else if (isFunctionSource && functionType.equals("element", true)) {
            getString(R.string.ph_temp_create_element_page_title)
        } else {
            material.materialName.ifBlank { material.materialNameZh }
        }
        binding.tvTemplateSubName.apply {
            val subTitle = if (isFunctionSource && functionType.equals("element", true)) {
                getString(R.string.ph_temp_create_element_page_subtitle)
            } else {
                ""
            }
            text = subTitle
            // An empty subtitle is hidden rather than left as a blank line.
            visibility = if (subTitle.isNotBlank()) View.VISIBLE else View.GONE
        }
        binding.tvTemplateTip.visibility = View.GONE
        // The fusion switch is shown only for the "fusion" type, compared case-insensitively.
        binding.fusionSwitch.visibility = if (functionType.equals("fusion", true)) View.VISIBLE else View.GONE
        renderFusionSwitch()
    }

    // Reads the first platform entry of the style JSON; returns null when a required value is missing.
    private suspend fun buildSwapVideoFaceParams(): Map<String, Any?>? {
        // Malformed style JSON becomes null, so every value read from it is empty and the
        // missing-value toast is shown.
        val styleObject = runCatching { JSONObject(styleJson) }.getOrNull()
        val platformObject = styleObject
            ?.optJSONArray("platformlist")
            ?.optJSONObject(0)
        val materialId = platformObject?.optString("material_id").orEmpty()
        val materialFaceIds = platformObject?.optJSONArray("face_id")?.let { toStringList(it) }.orEmpty()
        // Blank paths are dropped and repeats removed, keeping the first occurrence, so the list
        // follows the slots' insertion order.
        val userFacePaths = imagePaths.values.filter { it.isNotBlank() }.distinct()
        if (materialId.isBlank() || materialFaceIds.isEmpty() || userFacePaths.isEmpty()) {
            Toast.makeText(this, R.string.ph_param_error, Toast.LENGTH_SHORT).show()
            return null
        }
        return hashMapOf(
            "aiType" to "aiSwapVideoFace",
            "requestType" to 2,
            "points" to getRequiredPointsForGeneration(),
            "consumeType" to material.materialType,
            "platFormId" to "videofaceswap",
            "materialId" to materialId,
            "materialFaceIds" to Gson().toJson(materialFaceIds),
            "userFacePaths" to Gson().toJson(userFacePaths),
            "sourcePage" to resolvedSourcePage(),
            "materialType" to resolvedMaterialType(),
            "materialIdInt" to material.id
        )
    }

    // Reads the first platform entry of the style JSON; returns null when a required value is missing.
    private suspend fun buildTencentSwapVideoFaceParams(): Map<String, Any?>? {
        val styleObject = runCatching { JSONObject(styleJson) }.getOrNull()
        val platformObject = styleObject
            ?.optJSONArray("platformlist")
            ?.optJSONObject(0)
        val picId = platformObject?.optString("joyshow_id").orEmpty()
        val materialId = platformObject?.optString("material_id").orEmpty()
        // Only slot 0 is used here; if that slot was never set, the path is empty and the params
        // check fails.
        val facePath = imagePaths[0].orEmpty()
        if (picId.isBlank() || materialId.isBlank() || facePath.isBlank()) {
            Toast.makeText(this, R.string.ph_param_error, Toast.LENGTH_SHORT).show()
            return null
        }
        return hashMapOf(
            "aiType" to "aiTencentSwapVideoFace",
            "points" to getRequiredPointsForGeneration(),
            "consumeType" to material.materialType,
            "platFormId" to "tencent",
            "picId" to picId,
            "materialId" to materialId,
            "facePath" to facePath,
            "sourcePage" to resolvedSourcePage(),
            "materialType" to resolvedMaterialType(),
            "materialIdInt" to material.id
        )
    }
}
