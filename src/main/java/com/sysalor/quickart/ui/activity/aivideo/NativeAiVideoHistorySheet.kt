/*
 * Shows a full-height bottom sheet listing AI video history tasks, loaded from
 * AiVideoHistoryRepository and rendered through AiVideoHistoryAdapter. The whole view tree is
 * built in code during init, and loading the list runs on a main-thread coroutine scope that also
 * serves deletions. The adapter callbacks close the sheet, delete an item (repository first, then
 * the local list), or hand the item to onUse and then close. Whenever the list ends up empty, it
 * is swapped for an empty-state view, and dismiss cancels the scope.
 */
package com.sysalor.quickart.ui.activity.aivideo

import adapter.AiVideoHistoryAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.ViewInsetsUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * AI 生视频历史任务选择弹窗。
 */
class NativeAiVideoHistorySheet(
    context: Context,
    private val onUse: (NativeAiVideoHistoryItem) -> Unit
) : BottomSheetDialog(context) {

    /**
     * SupervisorJob keeps one failed delete from cancelling the scope and later launches; the Main
     * dispatcher lets these coroutines touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val adapter =
        AiVideoHistoryAdapter(
            // 关闭弹窗
            {
                dismiss()
            },
            // 删除历史任务
            { item ->
                scope.launch { deleteTaskIds(item.id) }
            },
            // 使用历史任务
            { item ->
                onUse(item)
                // Dismissing after onUse also cancels the scope, so a delete still running in this
                // sheet is cancelled too.
                dismiss()
            }
        )

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        // Qualified with the sheet's name because inside apply a bare adapter would mean the
        // RecyclerView's own property; the sheet's adapter is declared above, so it is already
        // initialized here.
        adapter = this@NativeAiVideoHistorySheet.adapter
        overScrollMode = View.OVER_SCROLL_NEVER
        // With clipToPadding off, the 12dp bottom padding lets the last row scroll clear of the
        // edge while rows still draw through the padding.
        clipToPadding = false
        setPadding(0, 0, 0, dpToPx(12))
    }

    private val emptyView = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // Starts hidden; only loadHistory or deleteTaskIds show it, and only when the list is
        // empty.
        visibility = View.GONE
        addView(
        AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_task_nothing)
        },
        LinearLayout.LayoutParams(
        dpToPx(144),
        dpToPx(120)
        )
        )
        addView(
        AppCompatTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(10)
            }
            gravity = Gravity.CENTER
            setText(R.string.n_ai_video_history_empty)
            setTextColor(Color.parseColor("#FF999999"))
            textSize = 12f
        }
        )
    }

    init {
        val content = LinearLayout(this.context).apply {
            orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.background_ai_studio_sheet)

            // 最小高度为屏幕高度减去 58dp
            minimumHeight = this.context.resources.displayMetrics.heightPixels - dpToPx(58)

            setPadding(dpToPx(12), dpToPx(10), dpToPx(12), dpToPx(24))

            addView(
                View(this.context).apply {
                    background = ContextCompat.getDrawable(this.context, R.drawable.shape_ai_studio_sheet_handle)
                },
                LinearLayout.LayoutParams(dpToPx(40), dpToPx(4))
                .apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dpToPx(8)
                }
            )
            addView(
                AppCompatTextView(this.context).apply {
                    setText(R.string.n_ai_video_history_title)
                    setTextColor(ContextCompat.getColor(this.context, R.color.n_ai_video_text_primary))
                    textSize = 26f
                    typeface = resources.getFont(R.font.font_five_semibold)
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                    topMargin = dpToPx(20)
                }
            )
            addView(
                FrameLayout(this.context).apply {
                    addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    addView(emptyView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
                .apply {
                    topMargin = dpToPx(12)
                }
            )
        }
        setContentView(content)
        ViewInsetsUtils.applyInsetsToView(content, 0)

        // The design_bottom_sheet container is only looked up once the dialog is shown; its height
        // is forced to MATCH_PARENT and the behavior expanded, and skipCollapsed makes a downward
        // drag hide the sheet rather than stop at a collapsed state.
        setOnShowListener {
            (it as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                BottomSheetBehavior.from(this).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                }
            }
        }

        // Launched from init, so loading starts when the sheet is constructed, even before show.
        scope.launch {
            loadHistory()
        }
    }

    private suspend fun loadHistory() {
        // Resets to the list view first, so a reload starts visible and switches to the empty view
        // only once the fetched items turn out empty.
        recyclerView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        val items = AiVideoHistoryRepository.getHistoryItems(context)
        adapter.setItems(items)
        if (items.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }

    private suspend fun deleteTaskIds(taskId: String) {
        AiVideoHistoryRepository.deleteVideoGenTasks(context, listOf(taskId))
        // Works on a copy of adapter.data; if no row matches the id, for example after a repeated
        // delete tap, the adapter is left untouched, though the repository delete has already run.
        val items = adapter.data.toMutableList()
        if (items.removeAll { it.id == taskId }) {
            adapter.setItems(items)
            if (items.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fractions are truncated: 12dp at density 2.75 gives 33px, and 10dp gives 27 (from 27.5).
     */
    private fun dpToPx(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    override fun dismiss() {
        // A cancelled scope starts no new coroutines, so delete taps reaching this instance after
        // dismiss do nothing.
        scope.cancel()
        super.dismiss()
    }
}
