/*
 * List item wrapping one TextHistory, which the adapter shows as a view type 1 row.
 */
package history

data class HistoryEntryItem(val history: TextHistory) :
    HistoryItem() {
    override fun toString(): String = "Content(history=$history)"
}
