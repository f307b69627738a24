package history

/** One row of the text history list: a day header or an entry. */
sealed class HistoryItem
