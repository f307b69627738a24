package com.sysalor.did.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/**
 * A fragment made from its layout (layoutRes), whose views are set up in initView and data in
 * initData; its subscriptions (compositeDisposable) end with its view.
 */
abstract class BaseFragment : Fragment() {
    val compositeDisposable = CompositeDisposable()

    abstract fun layoutRes(): Int

    abstract fun initView(rootView: View)

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
