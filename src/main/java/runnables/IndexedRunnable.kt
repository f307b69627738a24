package runnables

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.sysalor.quickart.ui.activity.report.NativeReportBottomSheet

/**
 * Posted work whose int kind picks the body. 25: show the soft keyboard for the report sheet's
 * input once the rebuilt EditText is attached.
 */
class IndexedRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            25 -> (target as NativeReportBottomSheet).inputEditText?.let { input ->
                (input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
