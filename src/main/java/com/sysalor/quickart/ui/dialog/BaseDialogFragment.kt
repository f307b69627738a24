package com.sysalor.quickart.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dialog fragment base: a subclass gives its layout and binds it in initView. A full-screen one
 * gets a window as large as the screen.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun layoutId(): Int

    abstract fun initView(rootView: View)

    open fun isFullScreen(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        if (isFullScreen()) {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /** Shows under the class name as tag; a manager whose state is saved is skipped. */
    fun show(manager: FragmentManager) {
        if (manager.isStateSaved || manager.isDestroyed) return
        show(manager, javaClass.simpleName)
    }
}
