/*
 * Lists material categories as selectable text chips. Each row shows a category name and is styled
 * light or dim by comparing its position with selectedIndex. Clicks go to AIEditorClickListener
 * together with this adapter and the row's holder.
 */
package com.sysalor.quickart.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing2.CropCallbacks
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import com.sysalor.quickart.ui.activity.aieditor.AIEditorClickListener
import views.ViewLookup

class MaterialTypeAdapter(val context: Context,
                          val dataList: List<MaterialTypeAndMaterialsBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Index of the highlighted row; changing it only shows after the affected rows are rebound.
     */
    var selectedIndex: Int = 0
    var onItemClick: ((position: Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bhLocal = holder as MaterialTypeViewHolder
        val materialTypeBean = dataList[position]
        val isSelectedItem = position == selectedIndex
        val textView = bhLocal.binding.textView as TextView
        textView.text = materialTypeBean.name

        if (isSelectedItem) {
            // The same colour is used in both states; the alpha byte is FF for the selected row
            // and 66, about 40% opacity, for the others.
            textView.setTextColor(Color.parseColor("#FFECECEC"))
            textView.setBackgroundResource(R.drawable.bg_ai_editor_item_type_rect_light)
        } else {
            textView.setTextColor(Color.parseColor("#66ECECEC"))
            textView.setBackgroundResource(R.drawable.bg_ai_editor_item_type_rect_press)
        }
        // Replaced on each bind, so a recycled holder never keeps a listener from an earlier row.
        textView.setOnClickListener(AIEditorClickListener(8, this, bhLocal));
    }

    @SuppressLint("ResourceType")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_material_type, parent, false)
        // A layout without tv_text fails here with its resource name in the message, instead of
        // failing later during binding.
        val textView = ViewLookup.findChildViewById(view, R.id.tv_text) as TextView?
        if (textView == null) {
            val resourceName = view.resources.getResourceName(R.id.tv_text)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        return MaterialTypeViewHolder(CropCallbacks(view as ConstraintLayout, textView))
    }
}
