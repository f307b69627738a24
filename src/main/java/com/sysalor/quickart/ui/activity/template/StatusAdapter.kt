/*
 * Supplies a one-row RecyclerView list whose row is inflated from a fixed layout and wrapped in an
 * e_2 binding. onCreateViewHolder checks four child views in turn and fails fast if any is absent,
 * and onBindViewHolder then shows or hides one text view according to the visible flag.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.thinkingdata.remoteconfig.task.e_2
import bindings.ViewFinder

class StatusAdapter : RecyclerView.Adapter<StatusViewHolder>() {
    /**
     * Read only during binding, so a change appears once the row is bound again.
     */
    var visible = false

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StatusViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492976, parent, false)
        // Id of the required view looked up last, reported when it is missing
        var missingId = 2131296774
        // Checks run in a fixed order and stop at the first absent view, so the exception names
        // exactly that view.
        if ((ViewFinder.findChildViewById(view, 2131296774) as AppCompatImageView?) != null) {
            missingId = 2131297378
            if ((ViewFinder.findChildViewById(view, 2131297378) as AppCompatTextView?) != null) {
                missingId = 2131297379
                if ((ViewFinder.findChildViewById(view, 2131297379) as AppCompatTextView?) != null) {
                    missingId = 2131297382
                    val statusText = ViewFinder.findChildViewById(view, 2131297382) as AppCompatTextView?
                    if (statusText != null) {
                        // The three earlier lookups only verify presence; just the root and the
                        // last text view go into e_2, and the root must be a LinearLayout or the
                        // cast throws.
                        val b = e_2(2, view as LinearLayout, statusText)
                        return StatusViewHolder(b)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(
        holder: StatusViewHolder,
        position: Int
    ) {
        (holder.binding.c as AppCompatTextView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Always exactly one row, whatever the value of visible.
     */
    override fun getItemCount(): Int = 1
}
