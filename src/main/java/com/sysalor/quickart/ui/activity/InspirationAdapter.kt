/*
 * Builds the views for a staggered inspiration grid entirely in code: a full-span title header at
 * position 0, a material card for each entry of items, and an optional full-span footer at the
 * end. Cards are FrameLayouts whose three children, a thumbnail, a hidden badge and an apply
 * label, are found again by index in MaterialViewHolder. Binding sizes the thumbnail through the
 * fragment, loads its image with Glide, sets the badge and wires two ItemClickListener kinds back
 * to the fragment. Nothing here calls notify methods, so code that changes items or hasFooter must
 * notify the adapter itself.
 */
package com.sysalor.quickart.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.MaterialBean

class InspirationAdapter(
    val fragment: NativeAiVideoFragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list of materials; adapter position p maps to items[p - headerCount].
     */
    val items = ArrayList<MaterialBean>()
    val headerCount = 1
    /**
     * When true, one extra footer row is appended after the materials.
     */
    var hasFooter = false

    /**
     * For example 5 materials with a footer give 7 rows: header at 0, materials at 1 to 5, footer
     * at 6.
     */
    override fun getItemCount(): Int = items.size + headerCount + if (hasFooter) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_HEADER
        // The header check runs first; with an empty list and a footer, itemCount is 2 and the
        // footer lands at position 1.
        hasFooter && position == itemCount - 1 -> TYPE_FOOTER
        else -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> {
                val header = AppCompatTextView(fragment.requireContext()).apply {
                    text = fragment.getString(R.string.ai_effects_inspiration_title)
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    textSize = 26f
                    typeface = resources.getFont(R.font.bakbak_one)
                    setPadding(0, fragment.dp(40), 0, fragment.dp(22))
                    layoutParams = StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Full span stretches the title across every staggered column instead of
                        // placing it in one.
                        isFullSpan = true
                    }
                }
                BannerViewHolder(header)
            }

            TYPE_FOOTER -> {
                val footer = AppCompatTextView(fragment.requireContext()).apply {
                    text = fragment.getString(R.string.ai_effects_inspiration_nomore)
                    gravity = Gravity.CENTER
                    setTextColor(Color.parseColor("#FF656566"))
                    textSize = 12f
                    includeFontPadding = false
                    setPadding(0, fragment.dp(16), 0, fragment.dp(8))
                    layoutParams = StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Full span again, so the end-of-list note covers all columns.
                        isFullSpan = true
                    }
                }
                BannerViewHolder(footer)
            }

            else -> {
                val card = FrameLayout(fragment.requireContext()).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(Color.parseColor("#FF2B2B2C"))
                        cornerRadius = fragment.dp(16).toFloat()
                    }
                    // Clips the children to the rounded background outline so the thumbnail
                    // corners follow the 16dp radius.
                    clipToOutline = true
                    layoutParams = StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
                    )
                    // Child order matters: MaterialViewHolder reads index 0 as the thumbnail, 1 as
                    // the badge and 2 as the apply label, so adding or reordering children here
                    // breaks its casts.
                    addView(
                        AppCompatImageView(fragment.requireContext()).apply {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        },
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            fragment.dp(160)
                        )
                    )
                    addView(
                        AppCompatTextView(fragment.requireContext()).apply {
                            gravity = Gravity.CENTER
                            setTextColor(Color.WHITE)
                            textSize = 8f
                            background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.bg_ai_effects_inspiration_hot)
                            // Starts hidden; onBindViewHolder shows it only when a badge text
                            // applies.
                            visibility = View.GONE
                        },
                        FrameLayout.LayoutParams(
                            fragment.dp(34),
                            fragment.dp(18),
                            Gravity.TOP or Gravity.END
                        ).apply {
                            topMargin = fragment.dp(8)
                            marginEnd = fragment.dp(8)
                        }
                    )
                    addView(
                        AppCompatTextView(fragment.requireContext()).apply {
                            text = fragment.getString(R.string.ai_effects_inspiration_apply)
                            gravity = Gravity.CENTER
                            setTextColor(Color.WHITE)
                            textSize = 13f
                            typeface = resources.getFont(R.font.poppins_semibold)
                            includeFontPadding = false
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(Color.parseColor("#66292929"))
                                cornerRadius = fragment.dp(14).toFloat()
                            }
                            setPaddingRelative(
                                fragment.dp(16),
                                fragment.dp(6),
                                fragment.dp(16),
                                fragment.dp(6)
                            )
                        },
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM or Gravity.END
                        ).apply {
                            bottomMargin = fragment.dp(16)
                            marginEnd = fragment.dp(12)
                        }
                    )
                }
                MaterialViewHolder(this, card)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer holders carry fixed text and need no binding.
        if (holder !is MaterialViewHolder) {
            return
        }
        // Subtracting headerCount turns the adapter position into a list index, so position 1
        // reads items[0].
        val item = items[position - headerCount]
        // Height is set on every bind because a recycled card may have shown a different material,
        // and differing heights give the staggered layout its uneven columns.
        holder.thumbnail.layoutParams = (holder.thumbnail.layoutParams as FrameLayout.LayoutParams).apply {
            height = fragment.dp(fragment.inspirationItemHeightDp(item))
        }
        // Uses the first dynamic preview URL and falls back to the first icon URL when that is
        // blank; dontTransform keeps Glide from reshaping the bitmap, leaving cropping to the
        // view's CENTER_CROP scale type.
        Glide.with(fragment)
            .load(item.getFirstUrl(item.dynamicNameUrlList).ifBlank { item.getFirstUrl(item.materialIconUrl) })
            .placeholder(ColorDrawable(Color.parseColor("#FF2B2B2C")))
            .error(ColorDrawable(Color.parseColor("#FF2B2B2C")))
            .dontTransform()
            .into(holder.thumbnail)
        // Only paid items get a badge, and NEW wins over PRO when both flags are set.
        val badge = when {
            !item.isFree && item.isNew -> "NEW"
            !item.isFree && item.isPro -> "PRO"
            else -> ""
        }
        holder.badge.apply {
            // Visibility is set in both branches so a recycled card does not keep the badge of its
            // previous item.
            if (badge.isNotBlank()) {
                text = badge
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        // Tapping the card opens the detail dialog (kind 2), while tapping the apply label
        // dismisses the list dialog and applies the material (kind 3).
        holder.container.setOnClickListener(ItemClickListener(fragment, item, 2))
        holder.actionText.setOnClickListener(ItemClickListener(fragment, item, 3))
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_FOOTER = 2
    }
}
