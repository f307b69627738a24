/*
 * Routes a click on one history entry to the adapter. Type 0 calls onUse, 1 calls onSelect, and
 * any other value calls onDelete.
 */
package history

import android.view.View

class HistoryClickListener(val adapter: HistoryAdapter, val history: TextHistory, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type){
            0->adapter.onUse(history)
            // Falls back to onUse when no select callback was given
            1->(adapter.onSelect ?: adapter.onUse)(history)
            else->adapter.onDelete(history)
        }
    }
}
