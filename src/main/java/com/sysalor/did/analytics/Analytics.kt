/*
 * Turns a list of string parts or string resource ids into one event name joined by underscores
 * and logs it to Firebase Analytics with an empty parameter bundle. The Context and Fragment
 * overloads share the same joining and hand the result to analysisX.
 */
package com.sysalor.did.analytics

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

const val TAG = "埋点统计"

/**
 * Logging runs in a GlobalScope coroutine on the default dispatcher, so it is not tied to any
 * lifecycle and the caller never waits for it.
 */
private fun analysisX(context: Context, event: String) {
    GlobalScope.launch {
        FirebaseAnalytics.getInstance(context).logEvent(event, Bundle())
    }
}

/**
 * eg: click_icon, 传 string 资源 id
 */
fun Context.analysis(@StringRes vararg stringResIds: Int) {
    // Each resource id is resolved and joined with "_" and no trailing underscore; two ids whose
    // strings are "click" and "icon" give "click_icon", and no ids give an empty name.
    val str = StringBuilder().apply {
        (stringResIds.indices).forEach {
            if (it != stringResIds.size - 1) {
                append(getString(stringResIds[it]))
                append("_")
            } else {
                append(getString(stringResIds[it]))
            }
        }
    }

    analysisX(this, str.toString())
}

fun Fragment.analysis(@StringRes vararg stringResIds: Int) {
    // Returns early when detached, since resolving the resource ids needs a context.
    if (context == null) return
    val str = StringBuilder().apply {
        (stringResIds.indices).forEach {
            if (it != stringResIds.size - 1) {
                append(getString(stringResIds[it]))
                append("_")
            } else {
                append(getString(stringResIds[it]))
            }
        }
    }

    context?.run {
        analysisX(this, str.toString())
    }
}

/**
 * eg: click_icon, 传 string 字符串
 */
fun Context.analysis(vararg events: String) {
    // An empty part gets no separator after it, so ("click", "", "icon") gives "click_icon", but
    // an empty last part still leaves the one before it ending in "_": ("click", "") gives
    // "click_".
    val str = StringBuilder().apply {
        events.indices.forEach {
            if (it != events.size - 1) {
                append(events[it])
                append(if (events[it].isEmpty()) "" else "_")
            } else {
                append(events[it])
            }
        }
    }

    analysisX(this, str.toString())
}

fun Fragment.analysis(vararg events: String) {
    val str = StringBuilder().apply {
        events.indices.forEach {
            if (it != events.size - 1) {
                append(events[it])
                append(if (events[it].isEmpty()) "" else "_")
            } else {
                append(events[it])
            }
        }
    }

    // When the fragment is detached the name is still built but nothing is logged.
    context?.run {
        analysisX(this, str.toString())
    }
}
