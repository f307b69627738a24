/*
 * Lists subtitle language choices as a row of equal-width items and marks the selected position
 * with an indicator view. The selected index is kept here, and select must be followed by a
 * refresh before rows show the change.
 */
package com.beldarex.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import com.EditorApp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldarex.gsonentity.AiSubtitleSelectBean
import com.lornelio.colorpicker.R

class AiSubtitleLanguageAdapter(data: MutableList<AiSubtitleSelectBean>): BaseQuickAdapter<AiSubtitleSelectBean, BaseViewHolder>(R.layout.adapter_ai_subtitle_dialog,data) {
    private var layoutParams: LinearLayout.LayoutParams ?= null
    private var selectLanguage: Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // One shared params object sizes every item to a fifth of the app width, e.g. 1080 px
        // gives 216 px per item.
        layoutParams = LinearLayout.LayoutParams(EditorApp.app.getWidth() / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
        return super.onCreateViewHolder(parent, viewType)
    }
    override fun convert(holder: BaseViewHolder, item: AiSubtitleSelectBean) {
        holder.itemView.layoutParams = layoutParams
        holder.setText(R.id.tv_language,item.languageText)
        holder.setVisible(R.id.view_language_select,selectLanguage==holder.adapterPosition)
    }
    /**
     * Only stores the index; rows change once they are bound again.
     */
    fun select(selectLanguage:Int){
        this.selectLanguage = selectLanguage
    }
}
