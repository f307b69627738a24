/*
 * Shows VIP benefit rows from the public benefits list, which only callers change. Rows are
 * inflated with three required child views. Binding colors the text, shows either the media view
 * or the plain icon, and paints a highlighted substring with a gradient. The holder caches the
 * bound icon path so media that has not changed is not reloaded.
 */
package vip.benefits

import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.model.l_2
import bindings.ViewLookup
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.vip.data.NativeVipBenefit
import com.sysalor.quickart.ui.activity.vip.view.NativeVipConfigMediaView

class BenefitAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val benefits = ArrayList<NativeVipBenefit>()

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_benefit, parent, false)
        // Id reported when a required child view is missing
        var missingId = 2131296731
        val icon = ViewLookup.findChildViewById(view, 2131296731) as AppCompatImageView?
        if (icon != null) {
            // missingId is advanced just before each lookup, so the exception names the first
            // child that was not found; e.g. a missing media view reports 2131296930.
            missingId = 2131296930
            val mediaView = ViewLookup.findChildViewById(view, 2131296930) as NativeVipConfigMediaView?
            if (mediaView != null) {
                missingId = 2131297303
                val textView = ViewLookup.findChildViewById(view, 2131297303) as AppCompatTextView?
                if (textView != null) {
                    val binding = l_2(view as LinearLayout, icon, mediaView, textView)
                    return BenefitViewHolder(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as BenefitViewHolder
        val b = benefits[position]
        val context = (vh.binding.a as LinearLayout).context
        val boldTypeface = context.resources.getFont(R.font.akrobat_bold)
        val textView = vh.binding.d as AppCompatTextView
        textView.typeface = boldTypeface
        // A null textColor falls back to the default benefit text color resource.
        textView.setTextColor(b.textColor ?: ContextCompat.getColor(context, R.color.native_vip_pre_benefit_text))

        val iconPath = b.iconPath
        val showIcon = !iconPath.isBlank()
        val ivIcon = vh.binding.b as AppCompatImageView
        val mediaView = vh.binding.c as NativeVipConfigMediaView
        if (showIcon) {
            ivIcon.visibility = View.GONE
            mediaView.visibility = View.VISIBLE
            if (vh.boundIconPath != iconPath) {
                mediaView.bind(iconPath)
                vh.boundIconPath = iconPath
            }
        } else {
            // Without an icon path the media view is cleared. The plain icon keeps its space but
            // is hidden when content is empty.
            mediaView.reset()
            vh.boundIconPath = null
            mediaView.visibility = View.GONE
            ivIcon.visibility = if (b.content.isEmpty()) View.INVISIBLE else View.VISIBLE
        }

        if (b.isHighlight && b.highlightContent.isNotEmpty() && b.content.contains(b.highlightContent)) {
            // Only the first occurrence is styled; e.g. content "Unlimited HD exports" with
            // highlight "HD" gives start 10 and end 12.
            val start = b.content.indexOf(b.highlightContent)
            val end = start + b.highlightContent.length
            // The fallback repeats one color, so GradientTextSpan still receives two colors and
            // takes its gradient branch, which draws as a solid color.
            val gradientColors = b.highlightColors ?: intArrayOf(ContextCompat.getColor(context, 2131034354), ContextCompat.getColor(context, 2131034354))
            val spannable = SpannableString(b.content)
            // The font falls back to akrobat_extra_bold when highlightFontRes is 0; the gradient
            // spans 150 dp converted to pixels.
            spannable.setSpan(
                GradientTextSpan(
                    gradientColors, b.highlightAngle,
                    context.resources.getFont(if (b.highlightFontRes != 0) b.highlightFontRes else R.font.akrobat_extra_bold),
                    context.resources.getDimensionPixelSize(R.dimen.native_vip_tv_text).toFloat(),
                    150f * context.resources.displayMetrics.density
                ),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = spannable
        } else {
            textView.text = b.content
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as BenefitViewHolder
        (vh.binding.c as NativeVipConfigMediaView).reset()
        // Clearing the cached path makes the next bind reload the media view, which was just
        // reset.
        vh.boundIconPath = null
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = benefits.size
    /**
     * Item ids equal positions, so an item keeps its id only while its position stays the same.
     */
    override fun getItemId(position: Int): Long = position.toLong()

}
