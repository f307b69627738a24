package com.sysalor.quickart.ui.activity.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.R

/**
 * Grid of search words (TemplateFragment's suggestion panel, kind 1); a tap hands the word to
 * [onItemClickFun]. The words are filled into [words] by the owner.
 */
class WordAdapter(
    val kind: Int,
    private val onItemClickFun: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val words = ArrayList<String>()

    fun onItemClick(word: String) {
        onItemClickFun(word)
    }

    override fun getItemCount(): Int = words.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_word, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val textView = holder.itemView as AppCompatTextView
        val word = words[position]
        textView.text = word
        textView.setOnClickListener { onItemClick(word) }
    }
}
