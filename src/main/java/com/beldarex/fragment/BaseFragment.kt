package com.beldarex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The music picker's fragments (MusicFragment, MyMusicFragment, MusicDownloadFragment): each names
 * its layout in setLayoutResId, which this inflates as the fragment's view.
 */
abstract class BaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)
}
