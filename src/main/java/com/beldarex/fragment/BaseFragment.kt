package com.beldarex.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The music picker's fragments (MusicFragment, MyMusicFragment, MusicDownloadFragment): each names
 * its layout in setLayoutResId, which this inflates as the fragment's view; onAttachContext is told
 * the activity when the fragment is attached.
 */
abstract class BaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    open fun onAttachContext(activity: Activity?) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachContext(context as? Activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)
}
