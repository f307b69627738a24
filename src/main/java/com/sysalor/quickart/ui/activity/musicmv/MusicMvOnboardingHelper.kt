package com.sysalor.quickart.ui.activity.musicmv

import androidx.fragment.app.FragmentActivity

/**
 * 首次进入 AI Music MV 页面的引导弹窗 helper。
 *
 * ### 决策顺序
 *
 * 1. Activity 已 destroyed/finishing → 不弹。
 * 2. FragmentManager 已保存状态或已销毁 → 不弹。
 * 3. 已有弹窗实例 → 不弹（避免重复）。
 */
internal object MusicMvOnboardingHelper {

    fun showOnboarding(activity: FragmentActivity) {
        if (activity.isFinishing || activity.isDestroyed) return
        val fragmentManager = activity.supportFragmentManager
        // show() after the state is saved throws IllegalStateException, so the dialog is skipped
        // instead.
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        // The tag lookup stops repeated calls from stacking a second dialog.
        if (fragmentManager.findFragmentByTag("MusicMvOnboardingDialog") != null) return
        MusicMvOnboardingDialogFragment().apply {
            onDismissCallback = null
        }.show(fragmentManager, "MusicMvOnboardingDialog")
    }
}
