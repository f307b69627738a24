package databinding

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.sysalor.quickart.R
import com.yalantis.ucrop.view.UCropView

/** The free crop screen's views (NativeFreeCropActivity): top bar with back and confirm, the crop view, a bottom bar and the save progress. */
class CropBinding private constructor(
    val root: FrameLayout,
    val topBar: LinearLayout,
    val backButton: ImageView,
    val confirmButton: ImageView,
    val cropView: UCropView,
    val bottomBar: View,
    val progressView: ProgressBar,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): CropBinding {
            val context = inflater.context
            val size = (48 * context.resources.displayMetrics.density).toInt()
            val back = ImageView(context).apply { setImageResource(R.drawable.crop_back_icon) }
            val confirm = ImageView(context).apply { setImageResource(R.drawable.ic_iap_check) }
            val topBar = LinearLayout(context).apply {
                addView(back, LinearLayout.LayoutParams(size, size))
                addView(View(context), LinearLayout.LayoutParams(0, size, 1f))
                addView(confirm, LinearLayout.LayoutParams(size, size))
            }
            val cropView = UCropView(context)
            val bottomBar = View(context)
            val progress = ProgressBar(context).apply { visibility = View.GONE }
            val column = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(topBar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                addView(cropView, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
                addView(bottomBar, LinearLayout.LayoutParams(MATCH_PARENT, size))
            }
            val root = FrameLayout(context).apply {
                setBackgroundColor(Color.BLACK)
                addView(column, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                addView(progress, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            }
            return CropBinding(root, topBar, back, confirm, cropView, bottomBar, progress)
        }
    }
}
