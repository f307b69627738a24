/*
 * Builds a model configuration from the material. A zip download is read through the fragment;
 * otherwise the first JSON URL is fetched. A failure, or no usable source, ends in the inline
 * default.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.model.MaterialBean
import org.json.JSONObject

private fun loadModelConfigResult(material: MaterialBean, fragment: NativeAiVideoFragment): ModelConfig {
    try {
        val url = material.downZipUrl
        // Only a .zip suffix, in any letter case, takes the archive path; other URLs fall through
        // to the JSON list.
        if (url.endsWith(".zip", ignoreCase = true)) {
            return fragment.loadConfigFromZip(url)
        } else {
            // 尝试从 jsonUrlList 获取配置
            val jsonUrl = material.getFirstUrl(material.jsonUrlList)
            // A blank first URL skips to the default below.
            if (jsonUrl.isNotBlank()) {
                val jsonContent = fragment.readJsonFromUrl(jsonUrl)
                return ModelConfig(jsonContent, "")
            }
        }
    } catch (e: Throwable) {
        // 忽略错误，继续往下的默认配置逻辑
    }
    // 默认配置
    return ModelConfig(
        JSONObject(
            """{
  "platFormId": "text-video",
  "model": "aiqi",
  "resolution": [
    "720p"
  ],
  "defaultResolution": "720p",
  "duration": [
    "4s",
    "8s"
  ],
  "defaultDuration": "4s",
  "audio": "false",
  "audio_switch": "off",
  "image": "optional",
  "ratio": [
    "16:9",
    "9:16",
    "1:1"
  ],
  "defaultRatio": "1:1"
}""".trimIndent()
        ), ""
    )
}
