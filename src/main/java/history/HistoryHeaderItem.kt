/*
 * List item carrying a day label, which the adapter shows as a view type 0 row.
 */
package history

data class HistoryHeaderItem (val day: String) : HistoryItem() {
    override fun toString(): String = "Date(day=$day)"
}
