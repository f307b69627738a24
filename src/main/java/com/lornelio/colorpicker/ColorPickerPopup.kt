/*
 * Shows a full-screen color picker popup where a color wheel, a bound brightness slider, a
 * six-digit hex field and a row of past colors edit one selection. Typed hex, tapped swatches and
 * the initial color are all applied through colorWheelView.setColor, and the slider's subscriber
 * writes each resulting color back into the hex field and preview. OK saves the slider's color at
 * the front of the history, closes the popup and hands that color to the listener.
 */
package com.lornelio.colorpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornelio.colorpicker.utils.ColorPickerUtils
import java.util.Locale
import java.util.regex.Pattern

class ColorPickerPopup @JvmOverloads constructor(
    private val context: Context,
    private var initialColor: Int,
    private val listener: ColorSelectListener? = null
) {
    private var popupWindow: PopupWindow? = null
    /**
     * Read once when the popup is built, so colors saved by OK only appear in a popup constructed
     * afterwards.
     */
    private val historyColor = ColorPickerUtils.getHistoryColors()
    private val adapter = HistoryColorAdapter(context, historyColor)

    init {
        // 未设置颜色时默认使用白色
        if (initialColor == 0) {
            initialColor = Color.WHITE
        }
    }

    fun show() {
        Log.e("mfq","initialColor=${initialColor}")
        val view = LayoutInflater.from(context).inflate(R.layout.pop_picker, null)

        val constraintLayout = view.findViewById<ConstraintLayout>(R.id.constraint_layout)
        val colorWheelView = view.findViewById<ColorWheelView>(R.id.color_wheel_view)
        val brightnessSliderView = view.findViewById<BrightnessSliderView>(R.id.brightness_slider_view)
        val colorPreview = view.findViewById<View>(R.id.view)
        val editColor = view.findViewById<AppCompatEditText>(R.id.edit_color)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        colorWheelView.setColor(initialColor, true)
        brightnessSliderView.bind(colorWheelView)
        editColor.setText(colorHexWithoutHash(initialColor))
        editColor.setSelection(editColor.text.toString().length)

        // Only two editor action IDs are handled. Valid text goes to the wheel and the keyboard is
        // hidden, invalid text shows a toast, and either way the action is consumed.
        editColor.setOnEditorActionListener { it, actionId, _ ->
            if (actionId == 5 || actionId == 6) {
                val s = editColor.text.toString()
                if (isMatcher(s)) {
                    colorWheelView.setColor(Color.parseColor("#$s"), true)
                    setCursorVisible(constraintLayout, false)

                    val imm = context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(editColor.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } else {
                    Toast.makeText(it.context, "error", Toast.LENGTH_LONG).show()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        editColor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.i("zdg", "start:$start")
                Log.i("zdg", "before:$before")
                Log.i("zdg", "count:$count")
                // Parses only when one character was inserted and the field now holds six, as when
                // typing the last digit of FF8800. The slider's setText replaces all six at once
                // (before 6, count 6), so it does not feed back into the wheel.
                if (before == 0 && count == 1 && editColor.text.toString().length == 6) {
                    val s = editColor.text.toString()
                    if (isMatcher(s)) {
                        colorWheelView.setColor(Color.parseColor("#$s"), true)
                    } else {
                        Toast.makeText(editColor.context, "error", Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        editColor.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Makes the layout unfocusable so the field can take focus and show its cursor;
                // returning false keeps the normal touch handling.
                setCursorVisible(constraintLayout, true)
            }
            return@setOnTouchListener false
        }

        // Each slider color is written back as hex without '#', with the cursor at the end and
        // focus moved off the field, and is shown in the preview.
        brightnessSliderView.subscribe { color, _, _ ->
            editColor.setText(colorHexWithoutHash(color))
            editColor.setSelection(editColor.text.toString().length)
            setCursorVisible(constraintLayout, false)

            colorPreview.setBackgroundColor(Color.parseColor(colorHex(color)))
        }

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The adapter sets its selected position before calling this, so adapter.color is the
        // tapped entry.
        adapter.setOnClickListener {
            colorWheelView.setColor(Color.parseColor(adapter.color), true)
        }

        view.findViewById<View>(R.id.ok).setOnClickListener {
            // 将当前选择的颜色存入历史记录
            var colors = colorHex(brightnessSliderView.color)

            // 获取当前前5条历史记录
            var join = historyColor.take(5).joinToString("&")

            // 判断之前历史记录中是否存在该颜色值
            // 不存在就存入我们刚拿到的历史记录
            // 存在就把已经匹配到的值剔除，再加入到我们刚刚拿到的记录中
            if (historyColor.contains(colorHex(brightnessSliderView.color))) {
                val list = historyColor.toMutableList()
                list.remove(colorHex(brightnessSliderView.color))
                join = list.joinToString("&")
            }
            // The new color always goes first. With history #FF0000&#00FF00 and #00FF00 chosen,
            // the stored string is #00FF00&#FF0000. A color not yet present is joined with only
            // the first five old entries, so that path stores at most six.
            colors = "${colorHex(brightnessSliderView.color)}&$join"

            Log.e("mfq","colors=${colors}")
            ColorPickerUtils.setHistoryColor(colors)


            val imm = context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editColor.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            // The listener gets the slider's int color, while the history keeps only its RGB hex.
            dismiss()
            listener?.onColorSelect(brightnessSliderView.color)
        }

        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            isFocusable = true // 设置PopupWindow可获得焦点
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#99000000"))) // 设置PopupWindow的背景
            isOutsideTouchable = false // 设置非PopupWindow区域不可触摸
            animationStyle = R.style.color_popup_animation
            showAtLocation(view, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * True only for exactly six hex digits in either case, so FF880 or #FF8800 fail.
     */
    internal fun isMatcher(str: String): Boolean {
        val p = Pattern.compile("^[0-9a-fA-F]{6}$")
        val matcher = p.matcher(str)
        return matcher.matches()
    }

    /**
     * true clears the layout's focusability so the field can hold focus and its cursor; false
     * gives the layout focus, pulling focus and cursor off the field.
     */
    private fun setCursorVisible(constraintLayout: ConstraintLayout, visible: Boolean) {
        if (visible) {
            constraintLayout.setFocusableInTouchMode(false)
            constraintLayout.setFocusable(false)
        } else {
            constraintLayout.setFocusableInTouchMode(true) // 设置触屏模式可聚焦
            constraintLayout.setFocusable(true) // 设置键盘可聚焦
            constraintLayout.requestFocus() // 请求设置焦点
        }
    }

    /**
     * Drops alpha: 0x80FF8800 gives #FF8800.
     */
    private fun colorHex(color: Int): String {
        return String.format(
            Locale.getDefault(),
            "#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)
        )
    }

    /**
     * Same digits without '#', matching the hex field's format.
     */
    private fun colorHexWithoutHash(color: Int): String {
        return String.format(
            Locale.getDefault(),
            "%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)
        )
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }
}
