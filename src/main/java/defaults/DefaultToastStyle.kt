package defaults

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.toast.ToastStyle

/**
 * The default toast style the application sets at start (LifecycleApplication.onCreate) when none
 * was set before: white text on a rounded dark background, centred on the screen.
 */
class DefaultToastStyle : ToastStyle {

    override fun createView(context: Context): View {
        val dm = context.resources.displayMetrics
        fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm)
        return TextView(context).apply {
            id = android.R.id.message
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            val h = dp(24f).toInt()
            val v = dp(16f).toInt()
            setPadding(h, v, h, v)
            background = GradientDrawable().apply {
                setColor(Color.argb(0xB0, 0, 0, 0))
                cornerRadius = dp(10f)
            }
        }
    }

    override fun getGravity(): Int = Gravity.CENTER

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0

    override fun getHorizontalMargin(): Float = 0f

    override fun getVerticalMargin(): Float = 0f
}
