/*
 * Handles a notification tap without showing UI: reads the click type, value and h5Url extras,
 * records a click event, routes it through handleClick with source notify, flushes tracked events,
 * then finishes.
 */
package com.sysalor.quickart.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.analytics.EventTracker
import com.sysalor.quickart.plugins.handleClick

class RouterActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clickType = intent.getStringExtra("clickType")
        val clickValue = intent.getStringExtra("clickValue")
        val h5Url = intent.getStringExtra("h5Url")

        EventTracker.trackClick(this, clickType, clickValue, h5Url, "notify")
        handleClick(this, clickType, clickValue, h5Url, "notify")
        EventTracker.flush()

        finish()
    }
}
