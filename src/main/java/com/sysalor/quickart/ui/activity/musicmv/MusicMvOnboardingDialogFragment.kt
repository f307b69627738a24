/*
 * Onboarding dialog that shows three numbered step labels. Its close and got-it buttons both save
 * a "shown" flag and then dismiss it. In onStart the window is sized to at most 330dp wide with
 * 15dp on each side and a 0.6 dim behind it. Tapping outside does not cancel it, but back still
 * does, and dismissing with back does not write the flag. Every dismissal runs onDismissCallback
 * once.
 */
package com.sysalor.quickart.ui.activity.musicmv

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.sysalor.quickart.R
import com.sysalor.quickart.databinding.DialogMusicMvOnboardingBinding
import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import kotlin.math.min

/**
 * 首次进入 AI Music MV 的引导弹窗。
 */
class MusicMvOnboardingDialogFragment : BaseDialogFragment() {

    companion object {
        private const val DIALOG_WIDTH_DP = 330
        private const val DIALOG_HORIZONTAL_MARGIN_DP = 15

        /**
         * Both static handlers ignore the view and do the same thing.
         */
        @JvmStatic
        fun onCloseClick(fragment: MusicMvOnboardingDialogFragment, view: View?) {
            fragment.closeAndMark()
        }

        @JvmStatic
        fun onGotItClick(fragment: MusicMvOnboardingDialogFragment, view: View?) {
            fragment.closeAndMark()
        }
    }

    internal var onDismissCallback: (() -> Unit)? = null

    override fun layoutId(): Int = R.layout.dialog_music_mv_onboarding

    override fun initView(rootView: View) {
        val binding = DialogMusicMvOnboardingBinding.bind(rootView)
        with(binding) {
            tab1Label.text = "1. ${getString(R.string.music_mv_onboarding_step1)}"
            tab2Label.text = "2. ${getString(R.string.music_mv_onboarding_step2)}"
            tab3Label.text = "3. ${getString(R.string.music_mv_onboarding_step3)}"
            btnClose.setOnClickListener(MusicMvDialogClickListener(this@MusicMvOnboardingDialogFragment, 0))
            btnGotIt.setOnClickListener(MusicMvDialogClickListener(this@MusicMvOnboardingDialogFragment, 1))
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(false)
        val density = resources.displayMetrics.density
        // 宽度按 dp 计算：不超过 330dp，且两侧各留 15dp
        val targetWidthDp = min(DIALOG_WIDTH_DP, resources.configuration.screenWidthDp - DIALOG_HORIZONTAL_MARGIN_DP * 2)
        dialog.window?.apply {
            setLayout((targetWidthDp * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.6f)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
        // Clearing it stops a later dismissal from running the callback again and drops the
        // fragment's reference to the lambda.
        onDismissCallback = null
    }

    /**
     * Saves music_mv_onboarding_shown = true to the quick-art preferences with an asynchronous
     * apply. If the fragment is detached the write is skipped but the dialog still closes, and
     * dismissAllowingStateLoss does not throw after state is saved.
     */
    private fun closeAndMark() {
        context?.applicationContext?.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            ?.edit()
            ?.putBoolean("music_mv_onboarding_shown", true)
            ?.apply()
        dismissAllowingStateLoss()
    }
}
