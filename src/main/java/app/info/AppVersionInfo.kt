/*
 * Caches the app's version name after the first PackageManager lookup, logging failures under
 * LC_TOOL_DEVICE, and reports the current system language.
 */
package app.info

import android.content.Context
import com.obsavel.libgeneral.log.LogCategory
import java.util.Locale
import app.logging.LogCategoryProvider
import app.logging.LogHelper

object AppVersionInfo: LogCategoryProvider() {
    var versionName = ""
    /**
     * An empty versionName means not yet loaded, so a failed lookup returns empty and the next
     * call tries again.
     */
    fun getVersionName(context: Context): String {
        if (versionName == "") {
            try{
                val packName= context.packageName
                val packManager = context.packageManager
                // If packageManager is null, !! throws, and the catch logs the message and leaves
                // versionName unchanged.
                val packInfo=packManager?.getPackageInfo(packName, 0)!!
                packInfo.longVersionCode
                //获取versionName
                versionName = packInfo.versionName
            } catch (e:Exception){
                e.printStackTrace()
                LogHelper.logIfEnabled(logCategory,"error:${e.message}")
            }
        }
        return versionName
    }
    override fun giveLogCategory(): LogCategory {
             return LogCategory.LC_TOOL_DEVICE
    }

    /**
     * 获取系统当前语言
     */
    fun getSystemLanguage(): String {
        // Read at each call, not cached, for example "en".
        return Locale.getDefault().language
    }
}
