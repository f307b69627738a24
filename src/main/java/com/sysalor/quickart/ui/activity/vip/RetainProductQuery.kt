/*
 * Loads the retain offer product by reading the product JSON stored under the
 * detainmant_guide_app_pay_id key and parsing it into a VipProductBean through
 * NativeVipRepository.
 */
package com.sysalor.quickart.ui.activity.vip

import com.sysalor.quickart.ui.activity.vip.data.NativeVipRepository
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.SubscriptionProductUtils

internal suspend fun NativeVipActivity.retainProduct(): VipProductBean {
    return NativeVipRepository.parseProduct(
        SubscriptionProductUtils.getVipProductJson(
            AppHelper.getSharedInstance(),
            "detainmant_guide_app_pay_id",
        ),
    )
}
