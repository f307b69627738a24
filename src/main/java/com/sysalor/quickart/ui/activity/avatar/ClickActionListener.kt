/*
 * Routes clicks from several screens to one handler, choosing the behaviour by the integer kind
 * and casting target to the matching dialog, activity or adapter. Kinds 0 to 3 hand the clicked
 * position, and for 1 to 3 the view, to their owner. Kind 4 debounces and logs a banner click,
 * then opens either a matching material or the generic banner route. Any other kind treats the
 * position as a star rating: it redraws the stars and reports the value, then sends five stars to
 * the store page and lower ratings to a feedback dialog.
 */
package com.sysalor.quickart.ui.activity.avatar

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.activity.setting.NativeLanguageSettingActivity
import com.sysalor.quickart.ui.activity.setting.NativeLanguageSplashActivity
import com.sysalor.quickart.ui.activity.template.TemplateRouter
import com.sysalor.quickart.ui.adapter.BannerImageAdapter
import com.sysalor.quickart.ui.dialog.FeedbackDialog
import com.sysalor.quickart.ui.dialog.RatingStarDialog
import com.sysalor.quickart.ui.model.BannerBean
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.utils.AppHelper
import logging.AiLogger
import app.analytics.EventTracker
import com.sysalor.quickart.R

/**
 * 视图点击监听器，按 [kind] 处理：
 *  - 0：人脸识别对话框单选项（[target] 为 [AvatarFacePickerDialog]）
 *  - 1：裁剪页点击项（[target] 为 [NativeCropActivity]）
 *  - 2：语言设置列表项（[target] 为 [NativeLanguageSettingActivity]）
 *  - 3：启动页语言列表项（[target] 为 [NativeLanguageSplashActivity]）
 *  - 4：Banner 条目点击（[target] 为 [BannerImageAdapter]）
 *  - 其他：评分对话框星级（[target] 为 [RatingStarDialog]）
 */
class ClickActionListener(
    val position: Int,
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * Fixes kind at 4, so banner adapters only pass the position.
     */
    constructor(position: Int, adapter: BannerImageAdapter) : this(position, 4, adapter)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val dialog = target as AvatarFacePickerDialog
                // The index is set before the refresh, so the refresh draws the new selection.
                dialog.selectedIndex = position
                dialog.refreshSelection()
            }

            1 -> {
                NativeCropActivity.onRatioChipClicked(target as NativeCropActivity, position, v)
            }

            2 -> {
                NativeLanguageSettingActivity.onSplashLanguageSelected(
                    target as NativeLanguageSettingActivity,
                    position,
                    v,
                )
            }

            3 -> {
                NativeLanguageSplashActivity.onLanguageRowClick(
                    target as NativeLanguageSplashActivity,
                    position,
                    v,
                )
            }

            4 -> {
                val adapter = target as BannerImageAdapter
                // Returns before any logging, so a debounced click is not counted.
                if (AppHelper.isRapidClick()) return
                AiLogger.logEvent("海报_点击")
                // Position is zero-based and the logged suffix is one-based, e.g. position 0 logs
                // "海报_点击_1".
                AiLogger.logEvent("海报_点击_${position + 1}")
                // Precondition: the entry at this position must be an AdvertlistBean, or the cast
                // throws.
                val bean = adapter.dataList[position] as BannerBean.AdvertlistBean
                val isMaterial = bean.advert_activity == "ELEMENT" || bean.advert_activity == "FRAME"
                val context = adapter.mContext
                if (isMaterial) {
                    // Takes the first MaterialBean whose function equals the advert activity,
                    // ignoring case; if none matches, the click does nothing.
                    val materialBean = adapter.funList.filterIsInstance<MaterialBean>().firstOrNull {
                        it.multiPara.function.equals(bean.advert_activity, ignoreCase = true)
                    } ?: return
                    TemplateRouter.navigateToMaterialDefault(context, materialBean, "海报")
                } else {
                    TemplateRouter.handleBannerClick(context, adapter.dataList[position])
                }
            }

            else -> {
                val dialog = target as RatingStarDialog
                // Position 2 gives rating 3, so stars at indices 0, 1 and 2 are drawn filled and
                // the rest empty.
                val rating = position + 1
                dialog.selectedIndex = rating
                dialog.starViews.forEachIndexed { i, starView ->
                    starView as ImageView
                    starView.setImageResource(
                        if (i < dialog.selectedIndex) R.drawable.ic_rating_star_filled else R.drawable.ic_rating_star_empty,
                    )
                }
                // The callback is optional and gets the rating as a Double.
                dialog.onRatingSelected?.invoke(rating.toDouble())
                if (rating == 5) {
                    EventTracker.trackEvent(
                        dialog.context,
                        "aAI绘图_二次过滤_好评五星",
                    )
                    AppHelper.saveInt(5, "ratingResult")
                    val packageName = dialog.context.packageName
                    val marketIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName"),
                    )
                    val webIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName"),
                    )
                    // Tries the store app URI first; if starting it throws, falls back to the web
                    // URL, and a failure there is swallowed. NEW_TASK lets the start work when the
                    // context is not an Activity.
                    runCatching { dialog.context.startActivity(marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        .onFailure { runCatching { dialog.context.startActivity(webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } }
                    dialog.dismiss()
                } else {
                    EventTracker.trackEvent(
                        dialog.context,
                        "aAI绘图_二次过滤_差评",
                    )
                    // The rating dialog is dismissed before the feedback dialog opens on the same
                    // context.
                    dialog.dismiss()
                    FeedbackDialog(dialog.context).show()
                }
            }
        }
    }
}
