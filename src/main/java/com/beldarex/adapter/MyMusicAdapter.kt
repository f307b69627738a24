/*
 * Shows a search and source header at position 0, followed by one row per MusicInf, so list
 * indexes are adapter positions minus one. The type field picks the header state: 1 shows local
 * music with search, 2 shows history with search hidden, and any other value hides the tabs and
 * action layouts. Header taps and search input are forwarded to MyLocalMusicSelectListener, and
 * song taps pass the tapped MusicInf to showMusicAudio.
 */
package com.beldarex.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.beldarex.gsonentity.MusicInf
import com.beldarex.listener.MyLocalMusicSelectListener
import com.beldarex.utils.NetWorkUtils
import com.lornelio.colorpicker.R

class MyMusicAdapter(
    private val context: Context,
    private val mMyLocalMusicSelectListener: MyLocalMusicSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater

    /**
     * Null and empty both leave only the header on screen.
     */
    private var data: List<MusicInf>? = null

    private val TYPE_NORMAL = 1000
    private val TYPE_HEADER = 1001

    /**
     * Read only when the header is bound; changing it does not redraw by itself.
     */
    private var type = 1

    init {
        inflater = LayoutInflater.from(context)
    }


    /**
     * Replaces the whole list and redraws every row, header included.
     */
    fun setData(data: List<MusicInf>?) {
        this.data = data
        notifyDataSetChanged()
    }


    class MyMusicViewHolder : RecyclerView.ViewHolder {
        val ivMusic: ImageView
        val tvMusicName: TextView

        constructor(itemView: View) : super(itemView) {
            ivMusic = itemView.findViewById(R.id.iv_music)
            tvMusicName = itemView.findViewById(R.id.tv_music_name)
        }

    }

    class MyTopViewHolder : RecyclerView.ViewHolder {
        val layout_extract_audio_from_video: ConstraintLayout
        val layout_import: ConstraintLayout
        val tv_local_music: TextView
        val v_line: View
        val tv_history_music: TextView
        val etSearch: EditText
        val iv_pro: ImageView
        /**
         * Lives on the holder because a recycled header keeps its EditText and any watcher already
         * added to it.
         */
        var searchWatcherAdded = false

        constructor(itemView: View) : super(itemView) {
            layout_extract_audio_from_video = itemView.findViewById(R.id.layout_extract_audio_from_video)
            layout_import = itemView.findViewById(R.id.layout_import)
           tv_local_music = itemView.findViewById(R.id.tv_local_music)
            v_line = itemView.findViewById(R.id.v_line)
            tv_history_music = itemView.findViewById(R.id.tv_history_music)
            etSearch = itemView.findViewById(R.id.et_search)
            iv_pro = itemView.findViewById(R.id.iv_pro)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val top: View = inflater.inflate(R.layout.fragment_my_music_top, parent, false)
            MyTopViewHolder(top)
        } else {
            val itemView: View = inflater.inflate(R.layout.list_single_music, parent, false)
            MyMusicViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, positionCurrent: Int) {
        var position = positionCurrent
        // The header's click and editor listeners are set again on every bind of position 0.
        if (isHeaderView(position) && holder is MyTopViewHolder) {
            // Colours mark the active tab: white for the chosen one, white_33 for the other.
            if (type == 1 || type == 2) {
                if (type == 2) {
                    holder.etSearch.visibility =View.GONE
                    holder.tv_local_music.setTextColor(context.resources.getColor(R.color.white_33))
                    holder.tv_history_music.setTextColor(context.resources.getColor(R.color.white))
                }else{
                    holder.etSearch.visibility =View.VISIBLE
                    holder.tv_local_music.setTextColor(context.resources.getColor(R.color.white))
                    holder.tv_history_music.setTextColor(context.resources.getColor(R.color.white_33))
                }
                holder.tv_local_music.visibility = View.VISIBLE
                holder.v_line.visibility = View.VISIBLE
                holder.tv_history_music.visibility = View.VISIBLE
                holder.layout_extract_audio_from_video.visibility = View.VISIBLE
                holder.layout_import.visibility = View.VISIBLE
                holder.iv_pro.visibility = View.VISIBLE
            }else{
                holder.tv_local_music.visibility = View.GONE
                holder.v_line.visibility = View.GONE
                holder.tv_history_music.visibility = View.GONE
                holder.layout_extract_audio_from_video.visibility = View.GONE
                holder.layout_import.visibility = View.GONE
            }
            holder.layout_extract_audio_from_video.setOnClickListener {
                mMyLocalMusicSelectListener?.modeUltraClick()
            }
            holder.layout_import.setOnClickListener {
                mMyLocalMusicSelectListener?.extraMusicClick()
            }
            holder.tv_local_music.setOnClickListener {
                // The new type shows in the header only after the next bind of position 0.
                type = 1;
                mMyLocalMusicSelectListener.localMusicClick()
            }
            holder.tv_history_music.setOnClickListener {
                type = 2;
                mMyLocalMusicSelectListener.historyMusicClick()
            }
            // The watcher is added only once per header holder, so one edit reaches the listener
            // once however often the header is bound.
            if (!holder.searchWatcherAdded) holder.etSearch.addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    if (mMyLocalMusicSelectListener != null) {
                        mMyLocalMusicSelectListener.afterTextChanged(holder.etSearch.text.toString())
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            holder.searchWatcherAdded = true

            // Returns true for every action, so the action is consumed even when it is not a
            // search.
            holder.etSearch.setOnEditorActionListener { v, actionId, event ->
                // 按下搜索键时把输入内容交给监听器
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mMyLocalMusicSelectListener != null) {
                        mMyLocalMusicSelectListener.editorAction(actionId,holder.etSearch.text.toString())
                    }
                }
                true
            }
        } else if (holder is MyMusicViewHolder) {
            // Turns the adapter position into a data index, e.g. position 3 reads data[2].
            position--
            if (data == null || data!!.isEmpty() || position >= data!!.size) {
                return
            }

            val musicInf: MusicInf = data?.get(position) ?: return

            NetWorkUtils.display(
                context,
                musicInf.iconPath,
                holder.ivMusic,
                R.drawable.ic_localmusic_default
            )
            holder.tvMusicName.text = musicInf.name
            // The tag keeps the data index so the click reads from whatever list data holds when
            // it is tapped.
            holder.itemView.tag = (position)
            holder.itemView.setOnClickListener(View.OnClickListener { view ->
                if (mMyLocalMusicSelectListener != null) {
                    mMyLocalMusicSelectListener?.showMusicAudio(data?.get(view.tag as Int))
                }
            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderView(position)) {
            TYPE_HEADER
        } else TYPE_NORMAL
    }

    /**
     * Always one more than the list size for the header, e.g. 5 songs give 6 items and an empty
     * list gives 1.
     */
    override fun getItemCount(): Int {
        return if (data == null || data!!.isEmpty()) {
            1
        } else data!!.size + 1
    }

    /**
     * Does not notify, so call setData or a refresh afterwards to redraw the header.
     */
    fun setType(typevalue: Int){
        this.type = typevalue
    }

    // 是否是头布局
    private fun isHeaderView(position: Int): Boolean {
        //List 添加了头时的处理
        return position == 0
    }
}
