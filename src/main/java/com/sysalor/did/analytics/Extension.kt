/*
 * Top-level extension helpers used across the app. They convert resource ids to pixel sizes,
 * strings, hex colours and android.resource URIs, and they size views, configure a WebView and
 * check bitmaps and content URIs. On Android Q and later they start the system consent flow for
 * scoped-storage exceptions, and they report the middle visible row of a RecyclerView. Work can be
 * deferred either to one shared background thread or to the main looper's idle time. The only
 * state they share is that single background executor.
 */
package com.sysalor.did.analytics

import android.app.RecoverableSecurityException
import android.content.Context
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.webkit.WebView
import android.widget.Toast

import androidx.annotation.AnyRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysalor.did.App

import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

fun Int.dimenToInt(context: Context) = context.resources.getDimension(this).toInt()

/**
 * When formatObject is non-null, including the default empty string, it is passed as a format
 * argument; only an explicit null uses the plain getString. The context defaults to App.app.
 */
fun Int.resToString(context: Context = App.app, formatObject: Any? = "") =
    if (formatObject != null) context.getString(this, formatObject) else context.getString(this)

/**
 * A null path is replaced by an empty one, so the result is always a file URI and never null.
 */
fun String?.toUri(): Uri {
    return Uri.fromFile(File(this ?: ""))
}

fun String?.toFile(): File {
    return File(this ?: "")
}

/**
 * Writes the same pixel value into width and height of the existing layoutParams, which must
 * already be non-null.
 */
fun View.setSize(size: Int) {
    layoutParams.width = size
    layoutParams.height = size
}

/**
 * width and height are dimension resource ids, each converted to pixels and truncated toward zero.
 */
fun View.setSize(context: Context, width: Int, height: Int) {
    layoutParams.width = context.resources.getDimension(width).toInt()
    layoutParams.height = context.resources.getDimension(height).toInt()
}

/**
 * Gives the ARGB colour without padding, e.g. opaque red 0xFFFF0000 becomes "ffff0000"; a colour
 * whose alpha is below 0x10 yields fewer than eight digits.
 */
fun Context.toHexString(@ColorRes colorResId: Int): String {
    return Integer.toHexString(ContextCompat.getColor(this, colorResId))
}

/**
 * A single worker thread, so jobs given to runOnIoThread run one at a time in the order they were
 * submitted.
 */
private val IO_EXECUTOR = Executors.newSingleThreadExecutor()

fun runOnIoThread(f: () -> Unit) {
    IO_EXECUTOR.execute { f() }
}

/**
 * Turns on JavaScript, DOM storage, automatic image loading and script-opened windows, fits pages
 * to the wide viewport, hides zoom controls and disables file access.
 */
fun WebView.getDefaultSettings() {
    val settings = settings
    settings.javaScriptEnabled = true
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true // 适配
    settings.displayZoomControls = false
    settings.allowFileAccess = false
    settings.javaScriptCanOpenWindowsAutomatically = true
    settings.loadsImagesAutomatically = true
    settings.defaultTextEncodingName = "utf-8"
    settings.domStorageEnabled = true
}

private const val ANDROID_RESOURCE = "android.resource://"
private const val FORWARD_SLASH = "/"

fun Context.resourceIdToUri(@AnyRes resourceId: Int): Uri {
    return Uri.parse(
        ANDROID_RESOURCE +
                packageName +
                FORWARD_SLASH +
                resourceId
    )
}

/**
 * When the fragment has no activity, a fixed package name stands in for the app's own.
 */
fun Fragment.resourceIdToUri(@AnyRes resourceId: Int): Uri {
    return Uri.parse(ANDROID_RESOURCE + (activity?.packageName
        ?: "com.funcamerastudio.collagemaker") + FORWARD_SLASH + resourceId)
}

@Throws(IntentSender.SendIntentException::class)
fun Fragment.androidQRecoverableSecurity(
    exception: Throwable,
    requestCode: Int
) {
    // Does nothing below Android Q; on Q and later, only a RecoverableSecurityException carries a
    // user action, so any other throwable just shows its message in a long toast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val intentSender = (exception as? RecoverableSecurityException)?.userAction
            ?.actionIntent
            ?.intentSender
        if (intentSender == null) {
            Toast.makeText(context, exception.message, Toast.LENGTH_LONG).show()
            return
        }
        // Opens the system consent screen; the user's answer returns to this fragment's
        // onActivityResult with requestCode.
        startIntentSenderForResult(
            intentSender,
            requestCode,
            null,
            0,
            0,
            0,
            null
        )
    }
}

/**
 * Same launch as above for callers that already hold the IntentSender.
 */
@Throws(IntentSender.SendIntentException::class)
fun Fragment.androidQRecoverableSecurity(
    intentSender: IntentSender,
    requestCode: Int
) {
    startIntentSenderForResult(
        intentSender,
        requestCode,
        null,
        0,
        0,
        0,
        null
    )
}

/**
 * True only when the bitmap is non-null, not recycled, has positive width and height, and reports
 * a config.
 */
fun Bitmap?.isUseful(): Boolean =
    null != this
            && !isRecycled
            && width > 0
            && height > 0
            && config != null

fun Bitmap?.isValid(): Boolean = isUseful()

/**
 * Counts the URI as present when a query returns at least one row; a null cursor gives false.
 */
fun Uri.isExists(context: Context): Boolean {
    val cursor = context.contentResolver.query(this, null, null, null, null)
    val result = cursor?.moveToNext() == true
    cursor?.close()
    return result
}

/**
 * Checks by opening the URI read-only: a null URI, a null descriptor or any exception while
 * opening gives false.
 */
@Throws(IOException::class)
fun Uri?.exists(context: Context): Boolean {
    if (this == null) {
        return false
    }
    var parcelFileDescriptor: ParcelFileDescriptor? = null
    val contentResolver = context.contentResolver
    return try {
        parcelFileDescriptor = contentResolver.openFileDescriptor(this, "r")
        parcelFileDescriptor?.close() ?: return false
        true
    } catch (expected: Exception) {
        parcelFileDescriptor?.close()
        expected.printStackTrace()
        return false
    } finally {
        parcelFileDescriptor?.close()
    }
}

/**
 * On every scroll, reports the index halfway between the first and last visible items, e.g. first
 * 4 and last 9 give 4 + 5 / 2 = 6. With nothing visible both are -1, and the resulting -1 is
 * reported as 0. Layout managers other than LinearLayoutManager are ignored.
 */
fun RecyclerView.addHalfPositionListener(halfPositionListener: (position: Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            val halfShowPosition =
                firstVisibleItemPosition + (lastVisibleItemPosition - firstVisibleItemPosition) / 2

            halfPositionListener(
                when {
                    halfShowPosition < 0 -> {
                        0
                    }
                    else -> {
                        halfShowPosition
                    }
                }
            )
        }
    })
}

/**
 * 在主线程空闲时执行
 */
fun runOnIdleMainThread(runnable: () -> Unit) {
    // Only called on the main thread does this queue anything; from another thread the runnable is
    // not run. Returning false removes the idle handler, so it runs once.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        //主线程
        Looper.myQueue().addIdleHandler {
            runnable()
            false
        }
    }
}
