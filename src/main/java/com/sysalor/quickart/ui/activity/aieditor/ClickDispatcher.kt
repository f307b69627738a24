/*
 * Routes clicks from many screens through one View.OnClickListener. The integer type picks a
 * branch, and that branch casts first and second to the objects it expects, so a mismatched pair
 * fails with ClassCastException only when the view is clicked. Branches do one of four things:
 * move a list selection and redraw rows, forward to a callback held by an adapter or dialog, track
 * an event and route to a template, or close a dialog. Any code not listed, including negative
 * ones, falls to the VIP product branch.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventTracker
import app.vip.adapter.VipProductAdapter
import com.sysalor.quickart.ui.activity.autotopup.AtuProduct
import com.sysalor.quickart.ui.activity.gallery.AlbumListAdapter
import com.sysalor.quickart.ui.activity.gallery.GalleryAlbum
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.studio.NativeStudioPreviewDialog
import com.sysalor.quickart.ui.activity.studio.StudioAdapter
import com.sysalor.quickart.ui.activity.studio.StudioWork
import com.sysalor.quickart.ui.activity.template.TemplateRouter
import com.sysalor.quickart.ui.adapter.FunctionListAdapter
import com.sysalor.quickart.ui.adapter.MaterialMixedAdapter
import com.sysalor.quickart.ui.adapter.MaterialTypeAdapter
import com.sysalor.quickart.ui.adapter.MaterialTypeViewHolder
import com.sysalor.quickart.ui.adapter.TemplateListAdapter
import com.sysalor.quickart.ui.dialog.FeedbackDialog
import com.sysalor.quickart.ui.dialog.MediaPromoDialog
import com.sysalor.quickart.ui.dialog.NativeRatingAskDialog
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.AppHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import logging.AiLogger

/**
 * type, first and second are fixed at construction, so each clickable view needs its own instance.
 */
class ClickDispatcher(
    val type: Int,
    val first: Any,
    val second: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            // Moves the single selection. With the previous selection at 2 and a click on row 5,
            // selectedPosition becomes 5 and rows 2 and 5 are both redrawn. Clicking the already
            // selected row redraws nothing.
            0 -> {
                val holder = first as SampleViewHolder
                val adapter = second as SampleAdapter
                val position = holder.bindingAdapterPosition
                // A holder that is detached or being removed reports NO_POSITION, so the click is
                // dropped rather than reading dataList at -1.
                if (position == RecyclerView.NO_POSITION) {
                    return
                }

                val previousPosition = adapter.selectedPosition
                if (previousPosition != position) {
                    adapter.selectedPosition = position
                    // NO_POSITION as the previous value means nothing was selected, so there is no
                    // old row to redraw.
                    if (previousPosition != RecyclerView.NO_POSITION) {
                        adapter.notifyItemChanged(previousPosition)
                    }
                    if (position != RecyclerView.NO_POSITION) {
                        adapter.notifyItemChanged(position)
                    }
                }
                // This runs even when the tapped row was already selected. Without a listener the
                // row still looks selected, but AIEditorActivity.selectSample is never called.
                adapter.listener?.let { listener ->
                    val sample = adapter.dataList[position]
                    AIEditorActivity.selectSample(listener.activity, position, sample)
                }
            }
            1 -> {
                val onClick = first as (AtuProduct) -> Unit
                val product = second as AtuProduct
                onClick.invoke(product)
            }
            2 -> {
                val adapter = first as AlbumListAdapter
                val album = second as GalleryAlbum
                adapter.onClick.invoke(album)
            }
            3 -> {
                NativeSelectPictureActivity.onRecentClick(first as NativeSelectPictureActivity, second as String, view)
            }
            4 -> {
                NativeSelectPictureActivity.onDisclaimerConfirm(first as BottomSheetDialog, second as NativeSelectPictureActivity, view)
            }
            5 -> {
                val dialog = first as NativeStudioPreviewDialog
                val entry = second as com.sysalor.quickart.ui.activity.studio.StudioEntry
                dialog.hideSlideGuide()
                entry.callback.invoke()
            }
            6 -> {
                val adapter = first as StudioAdapter
                val work = second as com.sysalor.quickart.ui.activity.studio.StudioItem
                adapter.onClick.invoke(work)
            }
            7 -> {
                val item = first as com.sysalor.quickart.ui.model.MaterialBean
                val adapter = second as FunctionListAdapter
                // Rapid repeat taps are dropped before any tracking, recording or navigation.
                if (AppHelper.isRapidClick()) {
                    return
                }

                val pageFunction = item.multiPara.function
                // Only these three function names are tracked. Any other name goes straight on to
                // recording and navigation.
                when (pageFunction) {
                    "frame" -> {
                        EventTracker.track(adapter.context, "AI工具_首尾帧_点击")
                    }
                    "extend" -> {
                        // Only tracked; no navigation for this function
                        EventTracker.track(adapter.context, "AI工具_续写_点击")
                        return
                    }
                    "element" -> {
                        EventTracker.track(adapter.context, "AI工具_多主体_点击")
                    }
                }

                // The first click on a function adds it once, and the whole collection is saved as
                // JSON under function_had_click_list. Repeat clicks skip the write.
                if (pageFunction !in adapter.clickedFunctionNames.value) {
                    adapter.clickedFunctionNames.value.add(pageFunction)
                    AppHelper.saveString(
                        "function_had_click_list",
                        Gson().toJson(adapter.clickedFunctionNames.value),
                    )
                }

                // Every row sharing the clicked function is redrawn, not just this one. If rows 1
                // and 4 both have function frame, both are notified.
                adapter.dataList
                    .mapIndexedNotNull { index, material ->
                        index.takeIf { material.multiPara.function == pageFunction }
                    }
                    .forEach { index -> adapter.notifyItemChanged(index) }

                TemplateRouter.openFunction(adapter.context, item, "")
            }
            8 -> {
                val adapter = first as MaterialTypeAdapter
                val holder = second as MaterialTypeViewHolder
                val position = holder.bindingAdapterPosition
                // The holder may be detached or mid-removal; the click is then ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                // Unlike branch 0, this always notifies and calls onItemClick, even when the
                // selected row is tapped again. In that case both notifications hit the same row.
                val previousPosition = adapter.selectedIndex
                adapter.selectedIndex = position
                adapter.notifyItemChanged(previousPosition)
                adapter.notifyItemChanged(adapter.selectedIndex)
                adapter.onItemClick?.invoke(adapter.selectedIndex)
            }
            9 -> {
                val item = first as com.sysalor.quickart.ui.model.MaterialBean
                val adapter = second as MaterialMixedAdapter
                if (AppHelper.isRapidClick()) {
                    return
                }

                AiLogger.log("模版_点击_${item.materialName}")
                // When onAdRequest is set, its list is used as returned. Otherwise entries of type
                // Ad are filtered out of dataList. The index passed on is the item's place in that
                // list: with an ad at 0 and the item at 3 in dataList, the index is 2. indexOf
                // gives -1 if the item is absent.
                val visibleMaterials = adapter.onAdRequest?.invoke() ?: adapter.dataList.filterNot { material ->
                    material.materialType == "Ad"
                }

                TemplateRouter.navigateToMaterial(
                    adapter.context,
                    item,
                    "素材",
                    visibleMaterials,
                    visibleMaterials.indexOf(item),
                )
            }
            10 -> {
                val adapter = first as TemplateListAdapter
                val item = second as MaterialTypeAndMaterialsBean
                adapter.onItemClick?.invoke(item)
            }
            11 -> {
                val closeIcon = first as ImageView
                val dialog = second as FeedbackDialog
                val context = closeIcon.context
                EventTracker.track(context, "评分_问题反馈_点击_关闭")
                // submitted is set before dismiss, so it already reads true while the dismissal
                // runs.
                dialog.submitted = true
                dialog.dismiss()
            }
            12 -> {
                val ivLetter = first as android.widget.TextView
                val dialog = second as MediaPromoDialog
                EventTracker.track(ivLetter.context, "上新活动_点击")
                dialog.onAction?.invoke()
                dialog.dismiss()
            }
            13 -> {
                val dialog = first as NativeRatingAskDialog
                val negativeTextView = second as android.widget.TextView
                // An empty prefix skips tracking, but the dialog still closes.
                if (dialog.prefix.isNotEmpty()) {
                    EventTracker.track(negativeTextView.context, "${dialog.prefix}_不喜欢")
                }
                // The order is dismiss, then onNegativeClick, then a new FeedbackDialog on the
                // text view's context. The callback therefore runs before feedback opens.
                dialog.dismiss()
                dialog.onNegativeClick?.invoke()
                FeedbackDialog(negativeTextView.context).show()
            }
            else -> {
                // Reached by any type code not matched above.
                val adapter = first as VipProductAdapter
                adapter.onSelect(second as VipProductBean)
            }
        }
    }
}
