/*
 * Wraps a NativeTemplateCreateBinding as a RecyclerView row whose item view is the binding's root.
 */
package com.sysalor.quickart.ui.activity.template

import androidx.recyclerview.widget.RecyclerView
import app.binding.NativeTemplateCreateBinding

class ItemViewHolder(val binding: NativeTemplateCreateBinding) : RecyclerView.ViewHolder(binding.root)
