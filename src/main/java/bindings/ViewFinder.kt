package bindings

import android.view.View
import android.view.ViewGroup

/** Finds a view among a root's descendants by id, as view binding does. */
object ViewFinder {
    fun <T : View> findChildViewById(root: View, id: Int): T? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            @Suppress("UNCHECKED_CAST")
            root.getChildAt(i).findViewById<View>(id)?.let { return it as T }
        }
        return null
    }
}
