/*
 * Row holder for date headers, where the given text view is both root and dateText.
 */
package history

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

class DateViewHolder(textView: AppCompatTextView) : RecyclerView.ViewHolder(textView) {
    val dateText: AppCompatTextView = textView
}
