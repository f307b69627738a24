/*
 * Fetches material lists, single materials and home banners from remote services and parses the
 * JSON with AppPrefs.fromJson. Each parsed material then goes through prefixRelativeUrls, which
 * rewrites its relative resource URLs against the response's resourceUrl. That method also records
 * each material's id-to-materialType pair in a shared concurrent map. applyLatestMaterialType
 * later reads that map to update a material whose type is stale. The two list fetches run network
 * and parsing on Dispatchers.IO, while banners come through an RxJava call whose result reaches a
 * callback on the main thread; a lazy companion instance gives one shared repository.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import androidx.work.impl.model.e_2
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.App
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.server.api.material.MaterialApi
import com.sysalor.quickart.server.api.material.MaterialNewApi
import com.sysalor.quickart.ui.model.BannerBean
import com.sysalor.quickart.ui.model.MaterialAllBean
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MaterialBeanWrap
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialAllBean
import com.sysalor.quickart.utils.AppPrefs
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Random
import java.util.concurrent.ConcurrentHashMap

class TemplateRepository {
    /**
     * Latest non-blank materialType seen for each positive material id; written by
     * prefixRelativeUrls and read by applyLatestMaterialType, so later fetches overwrite earlier
     * entries.
     */
    private val materialTypes = ConcurrentHashMap<Int, String>()
    /**
     * Jobs that applyLatestMaterialType waits on before reading materialTypes; a concurrent key
     * set so it can be snapshotted while other threads change it.
     */
    private val refreshJobs = ConcurrentHashMap.newKeySet<Job>()

    /**
     * A null materialBeanList is skipped, so an empty response leaves nothing to rewrite.
     */
    private fun processAllMaterials(data: MaterialAllBean) {
        data.materialBeanList?.forEach { material ->
            prefixRelativeUrls(material, data.resourceUrl)
        }
    }

    private fun processMaterialTypes(data: MaterialTypeAndMaterialAllBean?) {
        data?.materialTypeBeanList?.forEach { typeBean ->
            typeBean.materialList.forEach { material ->
                prefixRelativeUrls(material, data.resourceUrl)
            }
        }
    }

    /**
     * Returns null when parsing yields null; otherwise every material in the list has had its URLs
     * prefixed and its type recorded.
     */
    suspend fun getMaterialList(
        context: Context,
        toolCode: String,
        version: String = "",
        page: Int = 0,
        size: Int = 200
    ): MaterialAllBean? = withContext(Dispatchers.IO) {
        val json = MaterialNewApi.instance.getMaterialList(toolCode, version, page, size)
        val data = AppPrefs.fromJson<MaterialAllBean>(json, MaterialAllBean::class.java)
        data?.let { processAllMaterials(it) }
        data
    }

    suspend fun getTypeMaterialList(
        context: Context,
        toolCode: String
    ): MaterialTypeAndMaterialAllBean? = withContext(Dispatchers.IO) {
        // The page and size are fixed here, so at most the first 50 entries of page 0 are
        // requested.
        val json = MaterialNewApi.instance.getTypeMaterialList(toolCode, 0, 50)
        val data = AppPrefs.fromJson<MaterialTypeAndMaterialAllBean>(
            json,
            MaterialTypeAndMaterialAllBean::class.java
        )
        processMaterialTypes(data)
        data
    }

    /**
     * Returns true only when the stored type differs from the material's own type and the material
     * was changed in place. For example, id 5 with type "A" and a stored "B" becomes "B" and
     * returns true.
     */
    suspend fun applyLatestMaterialType(
        material: MaterialBean,
        timeoutMillis: Long
    ): Boolean {
        if (material.id <= 0) return false
        // A snapshot is joined, so jobs added after this point are not waited for.
        val pendingJobs = refreshJobs.toList()
        if (pendingJobs.isNotEmpty()) {
            // On timeout this yields null and the method goes on with whatever materialTypes
            // already holds.
            withTimeoutOrNull(timeoutMillis) {
                pendingJobs.joinAll()
            }
        }
        val latestType = materialTypes[material.id] ?: return false
        if (latestType.isBlank() || latestType == material.materialType) return false
        material.materialType = latestType
        return true
    }

    /**
     * A URL counts as relative when it does not start with "http", which also leaves https URLs
     * alone. No separator is added, so resourceUrl "cdn/" and "a.png" give "cdn/a.png".
     */
    fun prefixRelativeUrls(material: MaterialBean, resourceUrl: String) {
        if (material.id > 0 && material.materialType.isNotBlank()) {
            materialTypes[material.id] = material.materialType
        }
        // Only the first entry of the dynamic-name and JSON URL lists is rewritten; icon, video
        // and picture lists rewrite every entry.
        if (material.dynamicNameUrlList.isNotEmpty() && !material.dynamicNameUrlList.first().url.startsWith(
                "http"
            )
        ) {
            material.dynamicNameUrlList.first().url = resourceUrl + material.getFirstUrl(
                material.dynamicNameUrlList
            )
        }
        if (material.jsonUrlList.isNotEmpty() && !material.jsonUrlList.first().url.startsWith("http")) {
            material.jsonUrlList.first().url = resourceUrl + material.getFirstUrl(material.jsonUrlList)
        }
        if (material.downZipUrl.isNotEmpty() && !material.downZipUrl.startsWith("http")) {
            material.downZipUrl = resourceUrl + material.downZipUrl
        }
        material.materialIconUrl.forEach {
            if (!it.url.startsWith("http")) {
                it.url = resourceUrl + it.url
            }
        }
        material.previewVideoUrl.forEach {
            if (!it.url.startsWith("http")) {
                it.url = resourceUrl + it.url
            }
        }
        material.materialPicUrl.forEach {
            if (!it.url.startsWith("http")) {
                it.url = resourceUrl + it.url
            }
        }
        // Runs of spaces collapse into one underscore and dots are replaced literally, so "a  b.c"
        // becomes "a_b_c".
        if (material.materialNameZh.contains(" ")) {
            material.materialNameZh = material.materialNameZh.replace(" +".toRegex(), "_")
        }
        if (material.materialNameZh.contains(".")) {
            material.materialNameZh = material.materialNameZh.replace(".", "_")
        }
    }

    suspend fun getBannerList(context: Context, function: (List<BannerBean.AdvertlistBean>) -> Unit) {
        val list = ArrayList<BannerBean.AdvertlistBean>()
        // For example, language "en" and country "US" give "en-US", which also prefixes the cache
        // key "en-US_sp_banner".
        val country = getSettingLanguage(context, "-")
        val key = country + "_sp_banner"
        val map = HashMap<String, String>(8)
        map["page"] = "1"
        map["item"] = "10"
        map["type"] = "homeTopAdvert"
        map["lang"] = country
        val application = App.app
        val packageName: String = e_2.j()
            .getApplicationInfo().packageName
        map["versionName"] = "4.4.5.0"
        map["pkgName"] = packageName
        map["osType"] = "1"
        var c = ""
        c += System.nanoTime()
        c += Random().nextInt(10000)
        // The request id is the nanosecond clock followed by a random number from 0 to 9999,
        // written as text.
        map["requestId"] = c
        val service = RetrofitClient
            .createMaterialService(System.getProperty("quickart.material.url")?.let { if (it.endsWith("/")) it else "$it/" } ?: "https://api.material-service.example/")
        val result = service.getConfig(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JsonObject ->
                val data = AppPrefs.fromJson<BannerBean>(json.toString(), BannerBean::class.java)
                // The callback runs on the main thread, and the surrounding method returns before
                // it fires, so results arrive only through function.
                data?.advertlist?.let { list.addAll(it) }
                // The banner cache is written only on success; on error function still gets the
                // list, which is then empty.
                CacheImpl().setListCache(key, list)
                function(list)
            }, {
                function(list)
            })
    }

    /**
     * A null id or an empty response gives null, and a parsed wrapper counts only when retCode is
     * 1 and it holds a material.
     */
    suspend fun getMaterial(materialId: String?): MaterialBean? {
        val json: String?
        json = MaterialNewApi.instance.getMaterial(materialId ?: return null)
        if (json != null && json.isEmpty()) {
            return null
        }


        val wrap: MaterialBeanWrap? = AppPrefs.fromJson<MaterialBeanWrap>(
            json,
            MaterialBeanWrap::class.java
        )
        if (wrap != null && wrap.retCode == 1 && wrap.materialBean != null) {
            val materialBean = wrap.materialBean
            if (materialBean != null) {
                prefixRelativeUrls(materialBean, wrap.resourceUrl)
            }
            return wrap.materialBean
        }

        return null
    }

    suspend fun getMaterialBeanById(context: Context, id: Int): MaterialBean? {
        // Any failure of the list fetch is swallowed here, so the call falls back to fetching the
        // material by id alone.
        runCatching {
            getMaterialList(context, "Tool2025")
        }.getOrNull()?.materialBeanList
            ?.firstOrNull { it.id == id }
            ?.let { return it }

        return getMaterial(id.toString())
    }

    suspend fun getSettingLanguage(context: Context, spliter: String): String {
        // Stored language and country codes are read on the IO dispatcher; an empty code is
        // replaced by the matching part of the context's locale.
        var languageCode: String? = withContext(Dispatchers.IO) {
            MMKVUtilsKotlin.languageCodeSetting()
        }
        var countryCode: String? = withContext(Dispatchers.IO) {
            MMKVUtilsKotlin.countryCodeSetting()
        }
        if (languageCode != null && languageCode.isEmpty()) {
            languageCode = LanguageUtils.getLocale(context).language
        }
        if (countryCode != null && countryCode.isEmpty()) {
            countryCode = LanguageUtils.getLocale(context).country
        }
        return languageCode + spliter + countryCode
    }

    companion object {
        val instance by lazy { TemplateRepository() }
    }
}
