package com.sysalor.quickart.ui.activity.autotopup

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** The auto top-up rules: one column of rule titles and items, filled by [loadRules] when shown. */
open class NativeAutoTopUpRulesDialog(internal val host: FragmentActivity) : Dialog(host) {
    internal lateinit var content: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = 20.dpToPx()
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
        }
        setContentView(ScrollView(context).apply { addView(content) })
    }

    override fun onStart() {
        super.onStart()
        host.lifecycleScope.launch { loadRules() }
    }

    internal fun createTextView(text: String, sp: Int, bold: Boolean, gravity: Int, colorRes: Int): TextView =
        TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
            if (bold) typeface = Typeface.DEFAULT_BOLD
            this.gravity = gravity
            setTextColor(ContextCompat.getColor(context, colorRes))
        }

    internal fun Int.dpToPx(): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()
}
