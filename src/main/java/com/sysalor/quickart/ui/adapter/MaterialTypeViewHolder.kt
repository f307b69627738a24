/*
 * Holds the binding of one category row, whose root must be a ConstraintLayout.
 */
package com.sysalor.quickart.ui.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing2.CropCallbacks

class MaterialTypeViewHolder(val binding: CropCallbacks) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
