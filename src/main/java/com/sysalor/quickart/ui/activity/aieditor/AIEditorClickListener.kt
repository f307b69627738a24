/*
 * Runs one of many unrelated click actions from a single View.OnClickListener, chosen by the
 * integer kind. The types of target and argument depend on kind, and each branch casts them. A
 * pairing that does not match the branch throws ClassCastException only when the view is clicked.
 * Kinds 0 to 14 each have their own branch, and any other value falls through to the
 * VipProductAdapter selection. Some branches share state with their adapters by writing selection
 * fields and calling notifyItemChanged, which rebinds the affected rows.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsLogger
import app.billing.AppUtils
import com.sysalor.quickart.ui.activity.autotopup.AtuProduct
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.gallery.WordAdapter
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioPreviewAdapter
import com.sysalor.quickart.ui.activity.studio.VideoMediaHolder
import com.sysalor.quickart.ui.activity.template.TemplateRouter
import com.sysalor.quickart.ui.activity.template.TextViewHolder
import com.sysalor.quickart.ui.adapter.FunctionListAdapter
import com.sysalor.quickart.ui.adapter.MaterialMixedAdapter
import com.sysalor.quickart.ui.adapter.MaterialTypeAdapter
import com.sysalor.quickart.ui.adapter.MaterialTypeViewHolder
import com.sysalor.quickart.ui.adapter.TemplateListAdapter
import com.sysalor.quickart.ui.dialog.MediaPromoDialog
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import com.sysalor.quickart.ui.dialog.FeedbackDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import java.util.Locale
import app.analytics.EventTracker
import app.vip.adapter.VipProductAdapter

/**
 * Shared click listener; [kind] selects the action, [target] and [argument] are the values it works on.
 */
class AIEditorClickListener(val kind: Int, val target: Any, val argument: Any?) : View.OnClickListener {
    /**
     * The function-type cast in kind 1 can only check that target is a Function1; its parameter
     * type is erased at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // SampleAdapter.onBindViewHolder creates this kind, passing its holder and itself.
                val vh = target as SampleViewHolder; val adapter = argument as SampleAdapter
                // The position is read at click time, so a holder that is being removed reports
                // NO_POSITION and the click is ignored.
                val position = vh.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val previous = adapter.selectedPosition
                    // Only the old row and the new row are rebound to redraw their borders. For
                    // example, with row 2 selected, a click on row 5 refreshes rows 2 and 5.
                    // Clicking the row that is already selected skips the refresh but still
                    // reports the sample.
                    if (previous != position) {
                        adapter.selectedPosition = position
                        if (previous != RecyclerView.NO_POSITION) adapter.notifyItemChanged(previous)
                        if (position != RecyclerView.NO_POSITION) adapter.notifyItemChanged(position)
                    }
                    // With a null listener the click only changes the selection.
                    adapter.listener?.let {
                        val sample = adapter.dataList[position]
                        AIEditorActivity.onInspirationRendered(it.activity, position, sample)
                    }
                }
            }
            1 -> { val cb = target as (AtuProduct) -> Unit; cb((argument as AtuProduct)) }
            2 -> { val adapter = target as WordAdapter; adapter.onItemClick(argument as String) }
            // The clicked view is passed along with the item string.
            3 -> NativeSelectPictureActivity.onRecentItemClick(target as NativeSelectPictureActivity, argument as String, v)
            4 -> (target as StudioPreviewAdapter).onReport(argument as NativeStudioWork)
            5 -> { val h = target as VideoMediaHolder; val a = argument as StudioPreviewAdapter
                     // The click does nothing unless h.hasAudio is true. muted true means volume 0
                     // and is logged as "off".
                     if (h.hasAudio) {
                         // The flag is flipped before the volume, the controls and the logged
                         // status are derived, so all three reflect the new state.
                         h.muted = !h.muted
                         h.player.playbackVolume = if (h.muted) 0f else 1f
                         StudioPreviewAdapter.updateControls(h)
                         val params = Bundle().apply { putString("sound_status", if (h.muted) "off" else "on") }
                         AnalyticsLogger.logEventWithParams(a.context, "分享页_声音开关点击", params)
                     } }
            // Unlike kind 2, the word is read from the holder's text view when the click happens,
            // not from a bound value.
            6 -> { val adapter = target as WordAdapter; adapter.onItemClick((argument as TextViewHolder).binding.text.text.toString()) }
            7 -> { val material = target as MaterialBean; val adapter = argument as FunctionListAdapter
                      // The whole action is skipped when AppPrefs.isFastClick() returns true; kind
                      // 9 uses the same guard.
                      if (!AppPrefs.isFastClick()) {
                          val fn = material.multiPara.function
                          // Only these three function names log an extra analytics event; every
                          // name is still tracked below.
                          when (fn) {
                              "frame" -> AnalyticsLogger.logEvents(adapter.context, "AI工具_首尾帧_点击")
                              "element" -> AnalyticsLogger.logEvents(adapter.context, "AI工具_多主体_点击")
                              "extend" -> AnalyticsLogger.logEvents(adapter.context, "AI工具_续写_点击")
                          }
                          EventTracker.trackEventWithParams("home_function_click", mapOf(
                              "source_page" to "首页副功能区",
                              "function" to fn.lowercase(Locale.ROOT)))
                          // A name is added and the whole list is saved as JSON only on its first
                          // click, so repeat clicks never rewrite the preference.
                          if (fn !in adapter.clickedFunctionNames.value) { adapter.clickedFunctionNames.value.add(fn)
                              AppPrefs.putString("function_had_click_list", Gson().toJson(adapter.clickedFunctionNames.value)) }
                          // Every row whose function matches is refreshed, not just the clicked
                          // one. For example, if rows 1 and 4 both hold "frame", both rebind.
                          val affectedIndices = adapter.dataList.mapIndexedNotNull { idx, item -> if (item.multiPara.function == fn) idx else null }
                          affectedIndices.forEach { idx -> adapter.notifyItemChanged(idx) }
                          // Only "extend" opens through AppUtils.launchExtend; every other
                          // function goes to TemplateRouter.openFunction.
                          if (fn == "extend") AppUtils.launchExtend(adapter.context, "首页", null)
                          else TemplateRouter.openFunction(adapter.context, material, "首页副功能区")
                      } }
            8 -> { val a = target as MaterialTypeAdapter; val vh = argument as MaterialTypeViewHolder
                     // The old index is captured before it is overwritten, so both the old and the
                     // new row get refreshed.
                     val prevPosition = a.selectedIndex
                     val position = vh.bindingAdapterPosition
                     if (position != RecyclerView.NO_POSITION) {
                     a.selectedIndex = position
                     a.notifyItemChanged(prevPosition)
                     a.notifyItemChanged(a.selectedIndex)
                     // The callback receives the new index even when the same row is clicked
                     // again.
                     a.onItemClick?.invoke(a.selectedIndex)
                     } }
            9 -> { val material = target as MaterialBean; val adapter = argument as MaterialMixedAdapter
                      if (!AppPrefs.isFastClick()) {
                          EventTracker.trackEvent("模版_点击_" + material.materialName)
                          // The list comes from onAdRequest when that callback exists and returns
                          // non-null. Otherwise it is a copy of dataList with every "Ad" item
                          // removed.
                          val materialList = adapter.onAdRequest?.invoke() ?: mutableListOf<MaterialBean>().also { l -> adapter.dataList.filterTo(l) { it.materialType != "Ad" } }
                          // The position is an index into that filtered list, so ads do not shift
                          // it. For example, with dataList [A, Ad, B], a click on B gives the list
                          // [A, B] and position 1.
                          val position = materialList.indexOf(material)
                          TemplateRouter.navigateToMaterial(adapter.context, material, "素材", materialList, position)
                      } }
            10 -> { val a = target as TemplateListAdapter
                      a.onItemClick?.invoke(argument as MaterialTypeAndMaterialsBean) }
            // The confirmation is stored and the sheet is dismissed before the callback runs.
            11 -> { val bsd = target as BottomSheetDialog; (argument as Function0<Unit>).apply { AppPrefs.put("healthyDisclaimerConfirmed", true); bsd.dismiss(); invoke() } }
            12 -> { val v = target as ImageView; val dialog = argument as FeedbackDialog
                      AnalyticsLogger.logEvents(v.context, "评分_问题反馈_点击_关闭")
                      dialog.submitted = true; dialog.dismiss() }
            13 -> { val v = target as TextView; val dialog = argument as MediaPromoDialog
                      AnalyticsLogger.logEvents(v.context, "上新活动_点击")
                      // The action runs before the dismiss; a null onAction only dismisses.
                      dialog.onAction?.invoke(); dialog.dismiss() }
            14 -> { val rd = target as RatingAskDialog
                      (argument as TextView).apply { if (rd.prefix.isNotEmpty()) AnalyticsLogger.logEvents(context, "${rd.prefix}_不喜欢")
                          // The feedback dialog uses the TextView's context and is shown after
                          // onDismissed has run.
                          rd.dismiss(); rd.onDismissed?.invoke(); FeedbackDialog(context).show() } }
            else -> (target as VipProductAdapter).onSelect(argument as VipProductBean)
        }
    }
}
