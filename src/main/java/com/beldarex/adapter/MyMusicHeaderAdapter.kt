/*
 * Builds and binds the header row of a music list, made of a search field, a local tab, a history
 * tab and two action tiles, and forwards every tap, search edit and search-key press to the
 * MyLocalMusicSelectListener. onBindContentViewHolder takes one of two paths chosen by
 * isRefreshHeader. When the flag is false, it only requests focus on the search field and leaves
 * everything else as last bound. When it is true, it restyles the tabs from type, resets
 * visibilities and attaches handlers. Tab clicks change type, and the new styling appears only on
 * the next full bind.
 */
package com.beldarex.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.beldarex.listener.MyLocalMusicSelectListener
import com.beldarex.view.indexablerecyclerview.IndexableHeaderAdapter
import com.lornelio.colorpicker.R

class MyMusicHeaderAdapter(
    private val context: Context,
    private val mMyLocalMusicSelectListener: MyLocalMusicSelectListener,
    index: String?,
    indexTitle: String?,
    datas: List<*>?
) :
    IndexableHeaderAdapter<Any?>(index, indexTitle, datas) {

    /**
     * Created once from the constructor context and reused for every header view this adapter
     * inflates.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * Only the value 2 selects history styling, so 1 and any other value get local styling; tab
     * clicks write it but do not trigger a rebind.
     */
    private var type = 1
    /**
     * Starts true, so the first bind always does the full setup.
     */
    private var isRefreshHeader: Boolean = true

    /**
     * Passing false makes later binds skip restyling and handler setup and only focus etSearch,
     * until true is passed again.
     */
    fun setFocus(isRefreshHeader: Boolean) {
        this.isRefreshHeader = isRefreshHeader
    }

    /**
     * Looks up every child view once, at creation; searchWatcher records the watcher already
     * attached to this holder's etSearch.
     */
    class MyTopViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val layout_extract_audio_from_video: ConstraintLayout =
            itemView.findViewById(R.id.layout_extract_audio_from_video)
        val layout_import: ConstraintLayout =
            itemView.findViewById(R.id.layout_import)
        val tv_local_music: TextView =
            itemView.findViewById(R.id.tv_local_music)
        val v_line: View =
            itemView.findViewById(R.id.v_line)
        val tv_history_music: TextView =
            itemView.findViewById(R.id.tv_history_music)
        val etSearch: EditText = itemView.findViewById(R.id.et_search)
        val iv_pro: ImageView = itemView.findViewById(R.id.iv_pro)
        var searchWatcher: TextWatcher? = null
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
     * only so its layout params apply.
     */
    override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MyTopViewHolder(inflater.inflate(R.layout.fragment_my_music_top, parent, false))
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: Any?) {
        // Holders of any other type are left untouched.
        if (holder is MyTopViewHolder) {
            if (!isRefreshHeader) {
                holder.etSearch.requestFocus()
            } else {
                // For example, after a history tap sets type to 2, the next full bind hides
                // search, dims the local tab to white_33 and makes the history tab white.
                if (type == 2) {
                    holder.etSearch.visibility = View.GONE
                    holder.tv_local_music.setTextColor(context.resources.getColor(R.color.white_33))
                    holder.tv_history_music.setTextColor(context.resources.getColor(R.color.white))
                } else {
                    holder.etSearch.visibility = View.VISIBLE
                    holder.tv_local_music.setTextColor(context.resources.getColor(R.color.white))
                    holder.tv_history_music.setTextColor(context.resources.getColor(R.color.white_33))
                }
                // Visibilities are reset on every full bind because holders may be reused, and
                // iv_pro is always hidden on this path.
                holder.tv_local_music.visibility = View.VISIBLE
                holder.v_line.visibility = View.VISIBLE
                holder.tv_history_music.visibility = View.VISIBLE
                holder.layout_extract_audio_from_video.visibility = View.VISIBLE
                holder.layout_import.visibility = View.VISIBLE
                holder.iv_pro.visibility = View.GONE
                // setOnClickListener replaces the previous handler, so rebinding does not stack
                // click handlers the way added text watchers would.
                holder.layout_extract_audio_from_video.setOnClickListener {
                    mMyLocalMusicSelectListener?.modeUltraClick()
                }
                holder.layout_import.setOnClickListener {
                    mMyLocalMusicSelectListener?.extraMusicClick()
                }
                holder.tv_local_music.setOnClickListener {
                    // Only the field changes here, and the tab colours follow at the next full
                    // bind.
                    type = 1
                    mMyLocalMusicSelectListener!!.localMusicClick()
                }
                holder.tv_history_music.setOnClickListener {
                    type = 2
                    mMyLocalMusicSelectListener!!.historyMusicClick()
                }

                // The watcher is added once per holder, so one edit reaches afterTextChanged once.
                if (holder.searchWatcher == null) {
                    val watcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            if (mMyLocalMusicSelectListener != null) {
                                // Sends the field's whole current text, not just the changed
                                // range.
                                mMyLocalMusicSelectListener.afterTextChanged(holder.etSearch.text.toString())
                            }
                        }
                    }
                    holder.searchWatcher = watcher
                    holder.etSearch.addTextChangedListener(watcher)
                }

                // Only IME_ACTION_SEARCH reaches the listener, but other editor actions are
                // consumed too, without being forwarded.
                holder.etSearch.setOnEditorActionListener { _, actionId, _ ->
                    // 判断是否为"搜索"按钮动作
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索按钮
                        mMyLocalMusicSelectListener?.editorAction(actionId, holder.etSearch.text.toString())
                    }
                    // 返回 true 消耗事件
                    true
                }
            }
        }

    }

    /**
     * Returns the constant 2 and is independent of the type field.
     */
    override fun getItemViewType(): Int = TYPE

    companion object {
        private const val TYPE = 2
    }
}
