/*
 * Turns a vertical fling into a page change of the activity's view pager while the pager's own
 * swiping is off and input is pending. The fling must pass distance, direction, exclusion-zone and
 * inner-scroll checks before a target page is chosen. The first accepted slide shows a bottom
 * confirm dialog, whose buttons and dismiss listener share a BooleanRef so that a press and the
 * dismiss that follows do not both report. Later slides save the draft and page directly.
 */
package com.sysalor.quickart.ui.activity.template

import android.app.Dialog
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.AppPrefs
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class TemplateGestureListener(
    private val target: KeyEvent.Callback,
    private val property: Int
) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        when (property) {
            0 -> {
                // Only property 0 handles flings, and target must then be a
                // NativeTemplateCreateActivity or the cast throws.
                val activity = target as NativeTemplateCreateActivity
                val start = e1 ?: return false
                // The fling is rejected while the pager swipes by itself, when hasPendingInput()
                // is false, or while the confirm dialog is open.
                if (activity.viewPager.isUserInputEnabled || !activity.hasPendingInput() || activity.isSlideConfirmShowing) return false
                val dy = e2.y - start.y
                val dx = e2.x - start.x
                // The fling needs vertical travel over 40 dp, more than 1.5 times the horizontal
                // travel, and a faster vertical speed. For example, dy -200 px with dx 100 px
                // passes (200 > 150), but with dx 150 px it fails (200 <= 225).
                if (abs(dy) <= activity.dpToPx(40) || abs(dy) <= abs(dx) * 1.5f || abs(velocityY) <= abs(velocityX)) return false
                val moveUp = dy < 0
                val exclusion = if (activity.isBindingInitialized) activity.binding.exclusionView else null
                // A fling that starts inside the visible exclusion view, or inside any fusion edit
                // view below, is left to that view; the bounds are inclusive screen coordinates.
                if (exclusion != null && exclusion.visibility == View.VISIBLE) {
                    val location = IntArray(2)
                    exclusion.getLocationOnScreen(location)
                    if (start.rawX >= location[0] &&
                        start.rawX <= location[0] + exclusion.width &&
                        start.rawY >= location[1] &&
                        start.rawY <= location[1] + exclusion.height
                    ) return false
                }
                if (activity.fusionEditViews.values.any { view ->
                        val location = IntArray(2)
                        view.getLocationOnScreen(location)
                        start.rawX >= location[0] &&
                            start.rawX <= location[0] + view.width &&
                            start.rawY >= location[1] &&
                            start.rawY <= location[1] + view.height
                    }
                ) return false
                val scrollView = if (activity.isBindingInitialized) activity.binding.contentScroll else null
                // If the content can still scroll the way the fling points, the scroll view keeps
                // the gesture; an upward fling checks for more content further down.
                if (scrollView != null && scrollView.canScrollVertically(if (moveUp) 1 else -1)) return false
                val targetPage = if (moveUp) activity.slideIndex + 1 else activity.slideIndex - 1
                // Beyond either end, for example an upward fling on the last slide, only a
                // boundary toast shows, yet the fling still counts as consumed.
                if (targetPage < 0 || targetPage >= activity.slideSequence.size) {
                    activity.showBoundaryToast(moveUp)
                    return true
                }
                // The flag is stored before the dialog shows, so later flings skip the dialog even
                // if this one is cancelled.
                if (!AppPrefs.getBoolean("template_slide_confirm_shown", false)) {
                    AppPrefs.put("template_slide_confirm_shown", true)
                    val handled = Ref.BooleanRef()
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_template_slide_confirm, null, false))
                    dialog.window?.apply {
                        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        setGravity(Gravity.BOTTOM)
                        setBackgroundDrawableResource(android.R.color.transparent)
                    }
                    dialog.findViewById<TextView>(R.id.tvOpenAlbum)
                        .setOnClickListener(SlideConfirmClickListener(handled, activity, dialog, targetPage))
                    dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                        handled.element = true
                        activity.reportSlideConfirm(false)
                        activity.isSlideConfirmShowing = false
                        dialog.dismiss()
                    }
                    // The flag is set before updateViewPagerInput so that the pager input reflects
                    // the open dialog.
                    activity.isSlideConfirmShowing = true
                    activity.updateViewPagerInput()
                    // A dismiss without a button press, such as a back press, leaves the ref false
                    // and is reported as a cancel.
                    dialog.setOnDismissListener {
                        if (!handled.element) {
                            activity.reportSlideConfirm(false)
                            activity.isSlideConfirmShowing = false
                        }
                    }
                    dialog.show()
                } else {
                    activity.saveMaterialDraft()
                    activity.viewPager.setCurrentItem(targetPage, true)
                }
                return true
            }
            else -> return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        when (property) {
            else -> return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (property) {
            else -> return super.onDoubleTap(e)
        }
    }
}
