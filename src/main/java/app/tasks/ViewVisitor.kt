package app.tasks

import android.view.View
import org.json.JSONObject
import viewtree.ExoBridge
import viewtree.VisitCallback

/** Visits one child view of a view tree under its parent's JSON node. */
interface ViewVisitor : VisitCallback {
    fun visit(view: View, bridge: ExoBridge, parent: JSONObject, useRootReference: Boolean)
}
