/*
 * Hosts a template screen inside Flutter as a native platform view: this layout inflates
 * activity_template into itself and has the activity's fragment manager place a TemplateFragment
 * in its flTemplateContainer. Channel calls are accepted and dispose does nothing, so the
 * fragment's lifetime follows the activity's fragment manager.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sysalor.quickart.ui.activity.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import com.sysalor.quickart.R

class TemplatePage(val activity: MainActivity) :
    FrameLayout(activity), PlatformView, MethodChannel.MethodCallHandler {

    /**
     * Runs at construction, so the fragment is queued as soon as Flutter creates the view.
     */
    init {
        addTemplateFragment()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

    }

    override fun getView(): View {
        return this
    }

    fun addTemplateFragment() {
        // Inflating with attachToRoot true makes flTemplateContainer a child of this view before
        // the transaction names it as the container.
        LayoutInflater.from(activity).inflate(R.layout.activity_template, this, true)
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.flTemplateContainer, TemplateFragment(), "template_page")
            .commit()
    }

    /**
     * Swaps in a fragment built with newInstance(2) under the same "template_page" tag, so a
     * lookup by that tag finds the new fragment.
     */
    fun replaceTemplateFragment() {
        activity.supportFragmentManager.beginTransaction()
            .replace(
                R.id.flTemplateContainer,
                TemplateFragment.newInstance(2),
                "template_page"
            )
            .commit()
    }


    override fun dispose() {}

}
