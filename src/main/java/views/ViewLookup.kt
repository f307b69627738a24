package views

import android.view.View
import android.view.ViewGroup

/** Finding views by id below a root. */
object ViewLookup {

    /** The root's descendant with the id (or the root itself), or null. */
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = root.findViewById(id)

    /** Like findChildViewById, walking the children one by one (depth first). */
    @JvmStatic
    fun <T : View> findViewByIdRecursive(root: View, id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        if (root.id == id) return root as T
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findViewByIdRecursive<T>(root.getChildAt(i), id)?.let { return it }
            }
        }
        return null
    }
}
