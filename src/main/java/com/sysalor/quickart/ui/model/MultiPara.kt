/*
 * Carries one set of material and event parameters as Gson maps them from JSON. Every property has
 * a default, so a missing key leaves an empty string, zero or null instead of failing
 * construction.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only photo is read through LenientIntAdapter rather than Gson's default int handling. The three
 * duration properties are the only nullable ones, and each stays null when its key is absent.
 */
data class MultiPara(
    @SerializedName("material_face")
    var materialFace: String = "",

    @SerializedName("material_type")
    var materialType: String = "",

    @SerializedName("dynamic_portrait")
    var dynamicPortrait: String = "",

    @SerializedName("function_jump")
    var functionJump: String = "",
    @SerializedName("function")
    var function: String = "",

    @SerializedName("event_name")
    var eventName: String = "",

    @SerializedName("platform")
    var platform: String = "",

    @SerializedName("model")
    var model: String = "",
    @SerializedName("materialId")
    var materialId: String = "",
    @SerializedName("photo")
    @JsonAdapter(LenientIntAdapter::class)
    var photo: Int = 0,
    @SerializedName("action")
    var action: String = "",

    @SerializedName("duration")
    var duration: String? = null,
    @SerializedName("min_input_duration")
    var minInputDuration: String? = null,
    @SerializedName("max_input_duration")
    var maxInputDuration: String? = null,
) : Serializable
