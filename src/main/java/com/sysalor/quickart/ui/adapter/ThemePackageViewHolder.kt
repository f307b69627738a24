/*
 * Holds the views and per-row state of one list row. The root, a name label, a "more" layout and a
 * nested list are taken from the binding's fields by casting, so a field of another view type
 * throws at construction.
 */
package com.sysalor.quickart.ui.adapter

import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.model.l_2

class ThemePackageViewHolder(binding: l_2) : RecyclerView.ViewHolder(binding.a as ConstraintLayout) {
    val packageNameView: AppCompatTextView = binding.d as AppCompatTextView
    val moreLayout: LinearLayout = binding.b as LinearLayout
    val groupRecycler: RecyclerView = binding.c as RecyclerView

    var itemAdapter: MaterialMixedAdapter? = null

    /** The category this row shows. */
    var bean: com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean? = null

    /**
     * Caller-managed flags that record whether the row has been set up and which id it was last
     * bound to.
     */
    var initialized = false

    var boundId: String? = null
}
