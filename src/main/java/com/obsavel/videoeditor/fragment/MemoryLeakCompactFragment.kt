/*
 * Walks a Fragment subclass's own declared fields and those of each superclass up to this one,
 * clearing queued callbacks and messages from every non-null Handler field and logging the count
 * and time taken.
 */
package com.obsavel.videoeditor.fragment

import android.os.Handler
import androidx.fragment.app.Fragment
import com.beldarex.tool.EdLog

/**
 * 修复Fragment内存泄漏
 *
 */
abstract class MemoryLeakCompactFragment : Fragment() {
    private val TAG = "MemoryLeakCompactFragment"

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun removeHandlerCallbacks(clazz: Class<*>) {
        val curTime = System.currentTimeMillis()
        val fields = clazz.declaredFields
        var handlerCount = 0
        for (field in fields) {
            // Identity match on the declared type, so fields declared as a Handler subclass are
            // not picked up.
            if (field.type === Handler::class.java) {
                try {
                    field.isAccessible = true
                    val hander = field[this]
                    if (hander != null) {
                        (hander as Handler).removeCallbacksAndMessages(null)
                        handlerCount++
                    }
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        EdLog.e(
            TAG, (clazz.simpleName + ".removeHandlerCallbacks =>handlerCount = " + handlerCount +
                    "spend time =" + (System.currentTimeMillis() - curTime))
        )

        //寻找父类的Handler
        val clz = clazz.superclass
        // Recursion ends once this class has been scanned, so Fragment's own fields are never
        // touched.
        if (clz != null && clazz != MemoryLeakCompactFragment::class.java) {
            removeHandlerCallbacks(clz)
        }
    }
}
