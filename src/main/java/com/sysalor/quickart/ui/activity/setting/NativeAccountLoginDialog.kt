/*
 * Builds an account login dialog entirely in code and sends the typed account and password to
 * PointsApi off the main thread. onCreate lays out a rounded vertical card with a close icon, a
 * title, two input fields, a tip line and a login button. The button calls performLogin, which
 * debounces taps, reads both fields and runs the request in the host activity's lifecycleScope. A
 * response whose retCode is 1 sets the app and logger login flags, syncs PointsPlugin and
 * dismisses the dialog; any other response shows a failure toast.
 */
package com.sysalor.quickart.ui.activity.setting

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.PointsPlugin
import common.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import logging.AiLogger

/**
 * The host activity supplies both the dialog's context and the coroutine scope, so a pending login
 * is cancelled when that activity is destroyed.
 */
class NativeAccountLoginDialog(private val hostActivity: FragmentActivity) : Dialog(hostActivity) {

    /**
     * Both fields are assigned only in onCreate, and performLogin reads them, so performLogin must
     * not run before the dialog has been created.
     */
    private lateinit var accountInput: EditText
    private lateinit var passwordInput: EditText

    /**
     * Time of the last accepted login tap on the elapsedRealtime clock; ignored taps leave it
     * unchanged.
     */
    private var lastClickTime = 0L

    /**
     * Multiplies by the screen density and truncates, so at density 2.75, 35 dp gives 96.25, which
     * becomes 96 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * hostActivity.resources.displayMetrics.density).toInt()
    }

    /**
     * Shared styling for both inputs; hint is a string resource id, and only the password field
     * gets a changed input type.
     */
    private fun createInputField(hint: Int, isPassword: Boolean): EditText {
        return EditText(context).apply {
            setHint(context.getString(hint))
            setHintTextColor(Color.parseColor("#B1AEBE"))
            setTextColor(ContextCompat.getColor(context, R.color.white))
            textSize = 14f
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#4A465A"))
                cornerRadius = dpToPx(12).toFloat()
            }
            maxLines = 3
            minLines = 1
            if (isPassword) {
                // The text class bit is needed alongside the password variation for the typed
                // characters to be masked.
                inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }
            setPadding(dpToPx(12), dpToPx(13), dpToPx(12), dpToPx(13))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With both turned off, neither back nor an outside touch closes the dialog; only the
        // close icon or a successful login does.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // Root container
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dpToPx(35), dpToPx(14), dpToPx(35), dpToPx(33))
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#1B1827"))
                cornerRadius = dpToPx(30).toFloat()
            }
        }

        // Close button
        val closeRow = FrameLayout(context).apply {
            val closeIcon = AppCompatImageView(context).apply {
                setImageResource(R.drawable.icon_dialog_close)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { dismiss() }
            }
            val iconParams = FrameLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                gravity = Gravity.END
            }
            addView(closeIcon, iconParams)
        }
        // Children are stacked top to bottom in the order they are added here.
        contentLayout.addView(closeRow, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ))

        // Title
        val accountIcon = AppCompatTextView(context).apply {
            setText(R.string.anonymous_124)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        contentLayout.addView(accountIcon, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = dpToPx(6) })

        // Account input
        accountInput = createInputField(R.string.anonymous_126, isPassword = false)
        contentLayout.addView(accountInput, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = dpToPx(20) })

        // Password input
        passwordInput = createInputField(R.string.anonymous_127, isPassword = true)
        contentLayout.addView(passwordInput, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = dpToPx(14) })

        // Tips text
        val tipsText = AppCompatTextView(context).apply {
            setText(R.string.anonymous_128)
            gravity = Gravity.START
            setTextColor(Color.parseColor("#999999"))
            textSize = 10f
        }
        contentLayout.addView(tipsText, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = dpToPx(12) })

        // Login button
        val loginButton = AppCompatTextView(context).apply {
            setText(R.string.anonymous_47)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 16f
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#C0AFFF"))
                cornerRadius = dpToPx(12).toFloat()
            }
            setOnClickListener { performLogin() }
        }
        contentLayout.addView(loginButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPx(45),
        ).apply { topMargin = dpToPx(20) })

        setContentView(contentLayout)

        // Set after setContentView: the transparent window background lets the card's 30 dp
        // rounded corners show, and the width is fixed at 320 dp.
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(dpToPx(320), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    internal fun performLogin() {
        // Ignore taps that follow the previous one within a second
        val now = SystemClock.elapsedRealtime()
        // For example, with taps at 5000 and 5600 ms, the second is dropped, and a tap at 6000 ms
        // is accepted because the window still runs from 5000.
        if (now - lastClickTime < 1000) return
        lastClickTime = now

        // Null text becomes an empty string; both values are trimmed, and empty values are still
        // sent.
        val username = accountInput.text?.toString()?.trim().orEmpty()
        val password = passwordInput.text?.toString()?.trim().orEmpty()

        hostActivity.lifecycleScope.launch {
            // The network call and the JSON parse run on the IO dispatcher; the rest of the block
            // resumes on the lifecycleScope's main thread, where the toasts and dismiss must run.
            val loggedIn = withContext(Dispatchers.IO) {
                val loginResponse = PointsApi.doAuditUserAddPoint(username, password).orEmpty()
                try {
                    // A missing retCode reads as 0, and a null or unparseable response throws and
                    // is caught, so both count as a failed login.
                    JSONObject(loginResponse).optInt("retCode") == 1
                } catch (e: Throwable) {
                    false
                }
            }

            if (loggedIn) {
                val app = App.app
                // On success these flags are set before PointsPlugin.sync runs and before the
                // dialog closes.
                app.locked = true
                app.restricted = true
                Logger.loggedIn = true
                AiLogger.markLogin(0L)
                PointsPlugin.sync()
                Toast.makeText(context, R.string.login_success_tip, Toast.LENGTH_SHORT).show()
                dismiss()
            } else {
                Toast.makeText(context, R.string.login_failed_tip, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
