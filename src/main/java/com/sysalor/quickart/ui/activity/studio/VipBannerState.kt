/*
 * Lists the banner states: non-VIP, offering a VIP purchase, or showing the balance only.
 */
package com.sysalor.quickart.ui.activity.studio

enum class VipBannerState {
    NON_VIP,
    VIP_PURCHASE,
    VIP_BALANCE_ONLY
}
