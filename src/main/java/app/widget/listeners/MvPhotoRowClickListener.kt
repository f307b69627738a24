/*
 * Handles clicks on the photo row, and the action code picks one of four behaviours: 0 resets the
 * photo or closes, 1 pauses audio and emits MusicMvSimpleEvent.second, 2 selects slot DEMO_A, and
 * any other value selects DEMO_B. The row's listener must be a MultiTypeHandler, and for 0 and 1
 * its target must also be a MusicMvCreateActivity, or the casts throw. With no listener the click
 * does nothing.
 */
package app.widget.listeners

import android.view.View
import app.billing2.MultiTypeHandler
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateActivity
import com.sysalor.quickart.ui.activity.musicmv.MusicMvSimpleEvent
import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoRowView
import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot

class MvPhotoRowClickListener(private val rowView: MvPhotoRowView, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val view = rowView
        when (action) {
            0 -> {
                val executor = MvPhotoRowView.executor
                view.listener?.let { delegate ->
                    ((delegate as MultiTypeHandler).target as MusicMvCreateActivity).viewModel.let { vm -> vm.resetPhotoOrClose() }
                }
            }
            1 -> {
                val executor = MvPhotoRowView.executor
                view.listener?.let { delegate ->
                    ((delegate as MultiTypeHandler).target as MusicMvCreateActivity).viewModel.let { vm ->
                        vm.audioManager.pause()
                        vm.emitEvent(MusicMvSimpleEvent.second)
                    }
                }
            }
            2 -> {
                val executor = MvPhotoRowView.executor
                view.listener?.let { delegate ->
                    (delegate as MultiTypeHandler).onSlotSelected(MvPhotoSlot.DEMO_A)
                }
            }
            else -> {
                val executor = MvPhotoRowView.executor
                view.listener?.let { delegate ->
                    (delegate as MultiTypeHandler).onSlotSelected(MvPhotoSlot.DEMO_B)
                }
            }
        }
    }
}
