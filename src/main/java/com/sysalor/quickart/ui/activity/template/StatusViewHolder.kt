/*
 * Wraps an e_2 binding, using its b member, cast to LinearLayout, as the item view.
 */
package com.sysalor.quickart.ui.activity.template

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.thinkingdata.remoteconfig.task.e_2

class StatusViewHolder(val binding: e_2) : RecyclerView.ViewHolder(binding.b as LinearLayout) {
}
