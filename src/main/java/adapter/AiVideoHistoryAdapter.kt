package adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoHistoryItem

/**
 * Rows of the AI video prompt history: the prompt and its date, a copy and a delete button; a tap
 * on the row uses the prompt. The first row is a close button, which calls [onClose].
 */
class AiVideoHistoryAdapter(
    private val onClose: () -> Unit,
    private val onDelete: (NativeAiVideoHistoryItem) -> Unit,
    private val onUse: (NativeAiVideoHistoryItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: List<NativeAiVideoHistoryItem> = emptyList()
        private set

    fun setItems(items: List<NativeAiVideoHistoryItem>) {
        data = items.toList()
        notifyDataSetChanged()
    }

    class Holder(
        val row: LinearLayout,
        val content: AppCompatTextView,
        val date: AppCompatTextView,
        val copy: AppCompatImageView,
        val delete: AppCompatImageView,
    ) : RecyclerView.ViewHolder(row)

    private class CloseHolder(view: AppCompatImageView) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = data.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_CLOSE else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        fun dp(v: Int) = (v * ctx.resources.displayMetrics.density).toInt()
        if (viewType == TYPE_CLOSE) {
            val close = AppCompatImageView(ctx).apply {
                setImageResource(R.drawable.ic_history_close)
                contentDescription = ctx.getString(R.string.n_ai_video_history_close)
                layoutParams = RecyclerView.LayoutParams(dp(24), dp(24)).apply { marginStart = dp(12) }
                setOnClickListener { onClose() }
            }
            return CloseHolder(close)
        }
        val text = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val content = AppCompatTextView(ctx).apply {
            setTextColor(Color.WHITE)
            textSize = 14f
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
        }
        val date = AppCompatTextView(ctx).apply { setTextColor(Color.parseColor("#FF999999")); textSize = 11f }
        text.addView(content)
        text.addView(date)
        val copy = AppCompatImageView(ctx).apply {
            setImageResource(R.drawable.ic_history_copy)
            contentDescription = ctx.getString(R.string.n_ai_video_history_copy)
        }
        val delete = AppCompatImageView(ctx).apply {
            setImageResource(R.drawable.ic_history_delete)
            contentDescription = ctx.getString(R.string.n_ai_video_history_delete)
        }
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(12), dp(12), dp(12), dp(12))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(copy, LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginStart = dp(12) })
            addView(delete, LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginStart = dp(12) })
        }
        return Holder(row, content, date, copy, delete)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is Holder) return
        val item = data[position - 1]
        holder.content.text = item.content
        holder.date.text = item.createDate
        holder.row.setOnClickListener { onUse(item) }
        holder.delete.setOnClickListener { onDelete(item) }
        holder.copy.setOnClickListener { copy(it.context, item.content) }
    }

    private fun copy(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
            ?.setPrimaryClip(ClipData.newPlainText("prompt", text))
        Toast.makeText(context, R.string.n_ai_video_history_copied, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val TYPE_CLOSE = 0
        private const val TYPE_ITEM = 1
    }
}
