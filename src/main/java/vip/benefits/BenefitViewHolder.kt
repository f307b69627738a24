/*
 * Holds a row binding plus the icon path its media view last loaded.
 */
package vip.benefits

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.model.l_2

class BenefitViewHolder(
    val binding: l_2,
) : RecyclerView.ViewHolder(binding.a as LinearLayout) {

    var boundIconPath: String? = null
}
