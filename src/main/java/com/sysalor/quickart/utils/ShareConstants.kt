package com.sysalor.quickart.utils

import android.content.Context
import android.content.pm.PackageManager
import com.sysalor.quickart.share.NativeShareTarget

/** Share targets the studio preview offers. */
object ShareConstants {

    /** Whether the TikTok app (NativeShareTarget.SHARE_TIKTOK's package) is installed. */
    @JvmStatic
    fun isTikTokInstalled(context: Context): Boolean {
        val pkg = NativeShareTarget.SHARE_TIKTOK.packageName ?: return false
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
