package viewtree

import android.view.View
import org.json.JSONObject

/** A view-tree inspector's helper: a view's on-screen bounds as JSON and the z-ordered visit of a group's children. */
interface ExoBridge {
    fun viewBoundsJson(view: View?): JSONObject

    fun dispatchVisitByZOrder(childView: View?, parent: JSONObject, visitor: VisitCallback, shouldInspect: Boolean, useRootReference: Boolean)
}
