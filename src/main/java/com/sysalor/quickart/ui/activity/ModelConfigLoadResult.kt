/*
 * Pairs a loaded JSON model config with a preset image path.
 */
package com.sysalor.quickart.ui.activity

import org.json.JSONObject

data class ModelConfigLoadResult(val config: JSONObject, val presetImagePath: String)
