/*
 * Caches the screen's pixel width and height from the context's display metrics, filling both on
 * the first successful call to either getter; later calls return the stored values.
 */
package app.info

import android.content.Context
import com.obsavel.libgeneral.log.LogCategory
import app.logging.LogCategoryProvider

object ScreenSizeInfo: LogCategoryProvider() {
    var screenHeight:Int=0
    var screenWidth:Int=0
    fun getScreenHeight(context: Context):Int{
        // Zero means not yet read; if displayMetrics is null both stay 0 and the next call reads
        // again. Once set, values are never refreshed, so later size changes such as rotation are
        // not seen.
        if (screenHeight.equals(0)){
            val resources = context?.resources
            val dm = resources?.displayMetrics
            if (dm!=null){
                screenWidth=dm.widthPixels
                screenHeight=dm.heightPixels
            }
        }
        return screenHeight
    }
    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context):Int{
        if (screenWidth.equals(0)){
            val resources = context?.resources
            val dm = resources?.displayMetrics
            if (dm!=null){
                screenWidth=dm.widthPixels
                screenHeight=dm.heightPixels
            }
        }
        return screenWidth
    }
    override fun giveLogCategory(): LogCategory {
        return LogCategory.LC_TOOL_SCREEN
    }
}
