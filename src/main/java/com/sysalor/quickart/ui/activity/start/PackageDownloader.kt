/*
 * Fetches two UI packages whose zip URLs come from Firebase Remote Config, and unpacks each into
 * its own folder under the app's files directory. A package is downloaded again only when its URL
 * differs from the one saved in preferences or its JSON file is missing. preloadConfigs runs both
 * loaders at once and returns only the first-open result. The general loader instead saves a
 * resolved upper-page path to preferences. Errors are swallowed and become an empty config or an
 * empty saved path.
 */
package com.sysalor.quickart.ui.activity.start

import app.common.AbstractJsonDecoder
import android.content.Context
import com.sysalor.quickart.utils.AppHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class PackageDownloader(private val context: Context) {

    suspend fun preloadConfigs(): FirstOpenConfig = coroutineScope {
        val firstDeferred = async { loadFirstOpenConfig() }
        val generalDeferred = async { loadGeneralConfig() }
        val first = firstDeferred.await()
        // join is used instead of await because the general loader returns Unit, but preloading
        // still waits for it to finish before returning.
        generalDeferred.join()
        first
    }

    suspend fun loadFirstOpenConfig(): FirstOpenConfig = withContext(Dispatchers.IO) {
        val url = runCatching {
            FirebaseRemoteConfig.getInstance().getString("VIP_firstopen_UI")
        }.getOrDefault("")
        // A blank or unreadable remote value means there is no package, so the all-default config
        // is returned.
        if (url.isBlank()) return@withContext FirstOpenConfig()
        runCatching {
            val vipDir = File(context.filesDir, "vipFirstOpen").apply { mkdirs() }
            val json = File(vipDir, "VIP_firstopen_UI.json")
            val prev = AppHelper.getStringPref("vipFirstOpenZipUrl", "") ?: ""
            // 地址变化或配置缺失时重新下载并解压
            if (url != prev || !json.exists()) {
                // The folder is wiped so that files from the previous package cannot mix with the
                // newly unzipped ones.
                vipDir.deleteRecursively()
                vipDir.mkdirs()
                val zip = File(vipDir, "VIP_firstopen_UI.zip")
                StartPageLoader.downloadFile(url, zip, 3)
                StartPageLoader(context).unzip(zip, vipDir)
                // The URL is saved only after the download and unzip succeed, so a failed attempt
                // is retried on the next call.
                AppHelper.saveString("vipFirstOpenZipUrl", url)
                zip.delete()
            }
            FirstOpenConfig(
                useConfig = json.exists(),
                pathPrefix = vipDir.absolutePath + File.separator,
                json = if (json.exists()) json.readText() else "",
            )
        }.getOrDefault(FirstOpenConfig())
    }

    suspend fun loadGeneralConfig() = withContext(Dispatchers.IO) {
        val url = runCatching {
            FirebaseRemoteConfig.getInstance().getString("VIP_general")
        }.getOrDefault("")
        if (url.isBlank()) return@withContext
        runCatching {
            val vipDir = File(context.filesDir, "vipGeneral").apply { mkdirs() }
            val json = File(vipDir, "VIP_general_UI.json")
            val prev = AppHelper.getStringPref("vipGeneralZipUrl", "") ?: ""
            // 地址变化或配置缺失时重新下载并解压
            if (url != prev || !json.exists()) {
                vipDir.deleteRecursively()
                vipDir.mkdirs()
                val zip = File(vipDir, "VIP_general.zip")
                StartPageLoader.downloadFile(url, zip, 3)
                StartPageLoader(context).unzip(zip, vipDir)
                AppHelper.saveString("vipGeneralZipUrl", url)
                zip.delete()
            }
            val generalPrefix = vipDir.absolutePath + File.separator
            // 相对路径以配置目录为前缀
            val upperRaw = if (json.exists()) {
                val raw = json.readText()
                // The snake_case key is tried first and the camelCase key second, and a blank
                // value counts as missing.
                val pathKey = AbstractJsonDecoder.findJsonStringValue(raw, "upper_page_area").takeIf { !it.isNullOrBlank() }
                    ?: AbstractJsonDecoder.findJsonStringValue(raw, "upperPageArea").takeIf { !it.isNullOrBlank() }
                if (pathKey.isNullOrBlank()) null else {
                    val p = File(pathKey)
                    // For example, "img/top.png" becomes "<filesDir>/vipGeneral/img/top.png",
                    // while an absolute path is kept as it is.
                    if (p.isAbsolute) pathKey else "$generalPrefix$pathKey"
                }
            } else null
            AppHelper.saveString("vipGeneralUpperPath", upperRaw ?: "")
        }.onFailure {
            // Any failure stores an empty path, so no value from an earlier run remains.
            AppHelper.saveString("vipGeneralUpperPath", "")
        }
    }
}
