/*
 * Builds the ordered list of VIP benefit rows for the activity, after making sure PointSdk is
 * initialized. The SKU to describe comes from the user's own purchase when isUserPro is true, and
 * from the given product otherwise. That SKU drives both the concurrent-count row and the discount
 * row. The rows are a concurrent-count row and a fixed row, plus either a discount row placed
 * first or a fallback row appended last.
 */
package com.sysalor.quickart.ui.activity.vip

import com.sysalor.quickart.R
import com.sysalor.quickart.points.PointSdk
import com.sysalor.quickart.ui.activity.vip.data.NativeVipBenefit
import com.sysalor.quickart.ui.activity.vip.data.NativeVipRepository
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.SubscriptionProductUtils

internal suspend fun NativeVipActivity.updateBenefits(
    product: VipProductBean?,
    benefitIconPath: String?,
    benefitTextColor: Int?,
    benefitHighlight: IntArray?,
    benefitHighlightFont: Int,
): List<NativeVipBenefit> {
    PointSdk.ensureInitialized(applicationContext)
    // For pro users the purchased SKU comes from the lifetime purchase in lifetime mode and from
    // the current subscription otherwise; a failed subscription lookup yields an empty string.
    val purchasedSku = if (isUserPro) {
        if (isLifetimeVipMode) {
            lifetimePurchasedSku ?: getLifetimeProduct()?.id.orEmpty()
        } else {
            runCatching {
                SubscriptionProductUtils.getCurrentPurchase(AppHelper.getSharedInstance()).productId
            }.getOrDefault("")
        }
    } else {
        ""
    }
    val benefits = mutableListOf<NativeVipBenefit>()
    val concurrent = if (isUserPro) {
        NativeVipRepository.getVipUserConcurrentNum(purchasedSku)
    } else {
        // With no product the count is -1, which is shown as "--"; a count of 3 is shown as "3".
        product?.let { NativeVipRepository.getConcurrentNum(it) } ?: -1
    }
    val concurrentContent = if (concurrent < 0) "--" else concurrent.toString()
    benefits.add(
        NativeVipBenefit(
            content = getString(R.string.vip_yearly_benefit_2, concurrentContent),
            highlightContent = concurrentContent,
            type = NativeVipBenefit.TYPE_CONCURRENT,
            iconPath = benefitIconPath.orEmpty(),
            textColor = benefitTextColor,
            highlightColors = benefitHighlight,
            highlightAngle = vipHighlightAngle,
            highlightFontRes = benefitHighlightFont,
        ),
    )
    benefits.add(
        NativeVipBenefit(
            content = getString(R.string.vip_yearly_benefit_3),
            iconPath = benefitIconPath.orEmpty(),
            textColor = benefitTextColor,
        ),
    )

    // An empty id skips the repository lookup: the lifetime tab then gets no discount row, and
    // other tabs use entryDiscountBenefit.
    val discountProductId = if (isUserPro) purchasedSku else product?.id.orEmpty()
    val discountBenefit = when {
        discountProductId.isNotEmpty() -> NativeVipRepository.getDiscountBenefit(discountProductId)
        isLifetimeTab() -> null
        else -> entryDiscountBenefit
    }
    // A discount benefit is shown first; the fallback benefit is appended last.
    if (discountBenefit != null) {
        // The copy keeps the repository benefit's content but applies this screen's icon, text
        // color and highlight styling.
        benefits.add(
            0,
            discountBenefit.copy(
                iconPath = benefitIconPath.orEmpty(),
                textColor = benefitTextColor,
                highlightColors = benefitHighlight,
                highlightAngle = vipHighlightAngle,
                highlightFontRes = benefitHighlightFont,
            ),
        )
    } else {
        benefits.add(
            NativeVipBenefit(
                content = getString(R.string.vip_yearly_benefit_4),
                iconPath = benefitIconPath.orEmpty(),
                textColor = benefitTextColor,
            ),
        )
    }
    return benefits
}
