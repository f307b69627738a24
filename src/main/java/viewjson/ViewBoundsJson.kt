package viewjson

import org.json.JSONObject

/** A view's on-screen bounds as JSON. */
object ViewBoundsJson {
    @JvmStatic
    fun create(x: Int, y: Int, width: Int, height: Int): JSONObject =
        JSONObject().put("x", x).put("y", y).put("width", width).put("height", height)
}
