package com.obsavel.libenjoyvideoeditor.aeengine

import org.json.JSONArray

data class Vec3(
    var x: Int = 0,
    var y: Int = 0,
    var z: Int = 0
) {
    /**
     * A null array leaves the fields unchanged. Each value is truncated toward zero, so 254.9
     * becomes 254. An array with fewer than three elements makes getDouble throw JSONException.
     */
    fun setFromJsonArray(array: JSONArray?) {
        if (array == null) return
        x = array.getDouble(0).toInt()
        y = array.getDouble(1).toInt()
        z = array.getDouble(2).toInt()
    }
}
