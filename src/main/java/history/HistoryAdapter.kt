/*
 * Feeds a RecyclerView from one flat list that interleaves day headers and history entries,
 * mapping them to view types 0 and 1. Header rows use a styled text view built in code. Entry rows
 * inflate a layout, look up three required children and wrap them in a g_2 binding, throwing if
 * any child is absent. Each bind attaches HistoryClickListener instances so taps on the row and on
 * binding views b and c reach onUse, onSelect or onDelete.
 */
package history

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import androidx.work.impl.model.g_2

import com.sysalor.quickart.R

import share.intent.AppContext

class HistoryAdapter(
    val onUse: (TextHistory) -> Unit,
    val onDelete: (TextHistory) -> Unit,
    val onSelect: ((TextHistory) -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the backing list that every override reads by position, so adapter positions count
     * headers and entries together.
     */
    val items = ArrayList<HistoryItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * onCreateViewHolder treats every non-zero type as an entry, so only headers may return 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is HistoryHeaderItem -> 0
            is HistoryEntryItem -> 1
        }
    }

    /**
     * The casts below depend on onCreateViewHolder having built the holder for this same view
     * type, so a header position always receives a DateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is HistoryHeaderItem -> {
                val dateHolder = holder as DateViewHolder
                dateHolder.dateText.text = item.day
            }
            is HistoryEntryItem -> {
                // Listeners are replaced on every bind so that a recycled holder acts on the
                // history at its new position rather than its old one.
                val contentHolder = holder as ContentViewHolder
                (contentHolder.binding.a_4 as FrameLayout).setOnClickListener(HistoryClickListener(contentHolder.adapter,item.history,0))
                (contentHolder.binding.d as AppCompatTextView).text = item.history.content
                (contentHolder.binding.b as AppCompatImageView).setOnClickListener(HistoryClickListener(contentHolder.adapter,item.history,1))
                (contentHolder.binding.c as AppCompatImageView).setOnClickListener(HistoryClickListener(contentHolder.adapter,item.history,2))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            // Header rows are built without a layout file, with a fixed height from dp_36,
            // white_70 text at 16sp and the lato font.
            DateViewHolder(AppCompatTextView(parent.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.getColor(context, R.color.white_70))
                textSize = 16f
                typeface = resources.getFont(R.font.lato)
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.resources.getDimensionPixelSize(R.dimen.dp_36)
                )
            })
        } else {
            // The view is inflated without being attached, because the RecyclerView adds rows
            // itself; its root is later cast to FrameLayout.
            val view = LayoutInflater.from(parent.context).inflate(2131492968, parent, false)
            // Id reported when a required child view is missing
            var missingId = 2131296424
            // Each lookup runs only after the previous one succeeds, and missingId is moved
            // forward before each one, so it always names the first child that was not found. For
            // example, if only the second lookup returns null, the error reports the second id.
            val selectButton = AppContext.findChildViewById(view, 2131296424) as AppCompatImageView?
            if (selectButton != null) {
                missingId = 2131296427
                val deleteButton = AppContext.findChildViewById(view, 2131296427) as AppCompatImageView?
                if (deleteButton != null) {
                    missingId = 2131297230
                    val contentText = AppContext.findChildViewById(view, 2131297230) as AppCompatTextView?
                    if (contentText != null) {
                        return ContentViewHolder(this,
                            g_2(view as FrameLayout, selectButton, deleteButton, contentText))
                    }
                }
            }
            // This point is reached only when a lookup returned null, and the message shows the
            // resource name instead of the raw id.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}
