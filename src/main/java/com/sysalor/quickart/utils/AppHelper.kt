/*
 * Gathers app-wide helpers in one singleton: saving a PNG into the shared gallery through
 * MediaStore, reading and caching the device id, checking a per-device push allow list from
 * Firebase Remote Config, and reading or writing SharedPreferences values. The key-only preference
 * helpers all share the "quick-art" file, so a value written with saveInt is read back with
 * getIntPref under the same key, while the string pair taking a file name uses whatever file the
 * caller gives. The bitmap helpers chain together: the watermark drawers call scaleBitmap and
 * recycle its temporary result, and decodeSampledResource picks a sample size with
 * calculateInSampleSize before decoding. The cached id and the last click time are plain mutable
 * fields with no locking.
 */
package com.sysalor.quickart.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.ActivityCompat
import androidx.core.content.contentValuesOf
import androidx.lifecycle.LifecycleOwner

import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.mlkit.nl.languageid.LanguageIdentification

import java.io.File
import java.io.OutputStream
import java.net.URLDecoder
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppHelper {

    // cached android id, read once from the system settings
    var cachedAndroidId: String = ""

    var waterRatio: Float? = null

    /**
     * Time in ms of the last isRapidClick call; starting at 0 means the first call is never rapid.
     */
    var lastCallTime: Long = 0

    fun getSharedInstance(): SharedHelper = SharedHelper.instance

    /**
     * Returns the content Uri of the new gallery entry, or null when the MediaStore insert fails,
     * no output stream opens, or writing throws.
     */
    fun saveImageToGallery(context: App, bitmap: Bitmap): Uri? {
        var uri: Uri? = null

        val format = Bitmap.CompressFormat.PNG
        // The millisecond clock names the file, and the seconds value below fills the date
        // columns, which MediaStore stores in seconds.
        val fileName = "Viddo_" + System.currentTimeMillis() + ".png"
        val timeStamp = System.currentTimeMillis() / 1000

        val directoryName = "DCIM/Viddo/"
        val values = contentValuesOf(
                MediaStore.Images.Media.DISPLAY_NAME to fileName,
                MediaStore.Images.Media.MIME_TYPE to "image/png",
                MediaStore.Images.Media.DATE_ADDED to timeStamp,
                MediaStore.Images.Media.DATE_MODIFIED to timeStamp
        )
        // From Android 10 the provider places the file by RELATIVE_PATH, and IS_PENDING 0 makes
        // the row visible at once rather than after a later update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, timeStamp)
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, directoryName)
        } else {
            // Before Android 10 the full file path goes into the DATA column, and its parent
            // folder has to exist before the provider can write there, hence mkdirs.
            val path = (Environment.getExternalStoragePublicDirectory(directoryName)?.absolutePath
                    + File.separator + fileName)
            values.put(MediaStore.Images.Media.DATA, path)
            val parent = File(path).parentFile
            parent?.mkdirs()
        }

        val mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val insertedUri = context.contentResolver.insert(mediaContentUri, values)

        if (insertedUri != null) {
            try {
                val outputStream: OutputStream? = context.contentResolver.openOutputStream(insertedUri)

                outputStream?.use {
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    bitmap.compress(format, 100, outputStream)

                    outputStream.flush()
                    outputStream.close()

                    // On older releases a scan broadcast on the same path the DATA column got
                    // makes the new image show up in gallery apps.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        val path = Environment.getExternalStoragePublicDirectory(directoryName)?.absolutePath + File.separator + fileName
                        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
                        context.sendBroadcast(scanIntent)
                    }
                    uri = insertedUri
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return uri
    }

    /**
     * Reads the id from settings only while the cache is empty, then returns it with a fixed
     * prefix; the prefix is added on each read and is never stored in the cache.
     */
    val androidId: String
        get() {
            var id = cachedAndroidId
            if (id.isEmpty()) {
                id = Settings.System.getString(App.app.contentResolver, Settings.Secure.ANDROID_ID)
                cachedAndroidId = id
            }
            return "jrxc_$id"
        }

    /**
     * Each call records its own time, even a rapid one: calls at 5000, 5500 and 7000 ms give
     * false, true (500 ms gap) and false (1500 ms gap).
     */
    fun isRapidClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val callTime = currentTime - lastCallTime

        val isRapid = callTime < 1000

        lastCallTime = System.currentTimeMillis()
        return isRapid
    }

    fun fileExists(path: String?): Boolean {
        path?.let {
            if (path.isEmpty()) return false
            val file = File(path)
            if (file.exists() && file.isFile) {
                return true
            }
        }

        return false
    }

    /**
     * Returns true only when Build.DEVICE equals one entry of the list exactly, case included.
     */
    fun isPushIncluded(): Boolean {
        // A missing key, an empty value or any exception while reading Remote Config all end up as
        // an empty string, which selects the built-in list.
        val pushInfo = try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val includedDevices = remoteConfig.getString("push_include_list61")
            includedDevices.ifEmpty { "" }
        } catch (e: Throwable) {
            ""
        }
        val deviceId = Build.DEVICE
        var limit = arrayOf<String>()
        if (pushInfo.isEmpty()) {
            // Built-in fallback list, split on commas; entries are compared as split, without
            // trimming.
            limit = "1904,lavender,j4corelte,P963F01,a02q,a02,A2010-a,on5xelte,j5y17lte,a01core,a01q,A53,HWDRA-MG,a10,a10s,j6lte,1906,j7y17lte,j7elte,j7e3g,nora_8917,pine,lavender,RMX1925,HWMAR,OP486C,dandelion,RMX1971,a51,tiare,j8y18lte,HWMRD-M1,a50,a11q,a11,olivelite,ginkgo,osprey_ud2,athene,channel,a21s,1915,1723,jasmine_sprout,1902,a6lte,troika_sprout,RMX2185,a40,DPL_sprout,j2corelte,HWAMN-M,RMX1911,bali,a2corelte,HWSTK-HF,HWJKM-H,P963F50,HWPOT-H,2034,j2lte,pettyl,P731F20,HWJAT-M,a20,P932F50,grandpplte,RMX2030,HWKSA-M,Pixi4-7_WIFI_KD,OP4B79L1,P932F20,OP4F2F,OP4EFDL1,a10e,2026,j5xnlte,fiji,panell_d,HWINE,RKU,nicklaus_f,RMX3063,Stark,P671F50,a30s,crocus,C0090WW,PIXI4_55_3G,PRESIDENT_GOLD_10,HWLLD-H2,sunny,Infinix-X657B,j1minive3g,angelica,X606X".split(",").toTypedArray()
        } else {
            // With a remote list, an empty device name returns false right away; the built-in list
            // path has no such check.
            if (deviceId != null && deviceId.isNotEmpty()) {
                limit = pushInfo.split(",").toTypedArray()
            } else {
                return false
            }
        }
        var flag = false

        for (it in limit) {
            if (deviceId == it) {
                return true
            }
        }

        return flag
    }

    /**
     * A missing package is caught and gives an empty string.
     */
    fun getVersionName(context: Context): String {
        if (context.packageManager != null && context.packageName != null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                return packageInfo.versionName + ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }
        return ""
    }

    fun getLanguage(context: Context): String {
        // Takes the first locale of the current configuration, the user's top preference; the
        // locales list needs API 24.
        val locale: Locale = context.resources.configuration.locales[0]
        return locale.language
    }

    fun getCountry(context: Context): String {
        val locale: Locale = context.resources.configuration.locales[0]
        return locale.country
    }

    /**
     * get package name
     *
     */
    @Synchronized
    fun getPackageName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }


    /**
     * Joins language and country, e.g. "en-US"; a locale with no country gives a trailing dash, as
     * in "en-".
     */
    fun getLocaleTag(context: Context): String = "${getLanguage(context)}-${getCountry(context)}"

    /**
     * set string sp
     *
     * @param fileName preferences file name
     * @param key      key
     * @param value    value
     */
    fun saveStringToFile(key: String?, fileName: String?, value: String?) {
        // Blank or null keys are ignored; apply updates the in-memory value at once and writes to
        // disk in the background, and any exception is swallowed.
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences = App.app.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(key, value)
            editor.apply()
        } catch (e: Exception) {
        }

    }

    /**
     * get string sp
     *
     * @param fileName preferences file name
     * @param key      key
     */
    fun getStringFromFile(key: String?, fileName: String?): String {
        return try {
            if (TextUtils.isEmpty(key)) {
                return ""
            }
            val sharedPreferences = App.app.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            // Both a missing key and a stored null come back as "".
            sharedPreferences.getString(key, "") ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * set string sp
     *
     * @param key key
     * @param value value
     */
    fun saveString(key: String?, value: String?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            // Same "quick-art" file that every other key-only getter and setter uses.
            val sharedPreferences = App.app.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(key, value)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * get string sp
     *
     * @param key key
     * @param default default value
     */
    fun getStringPref(key: String?, default: String?): String? {
        return try {
            if (TextUtils.isEmpty(key)) {
                return default
            }
            val sharedPreferences = App.app.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            // Can return null when the caller passes a null default and the key is missing.
            sharedPreferences.getString(key, default)
        } catch (e: Exception) {
            default
        }

    }

    /**
     * set int sp
     *
     * @param key key
     * @param value value
     */
    fun saveInt(value: Int, key: String?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences = App.app.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // An int stored here can only be read with getIntPref; reading the key with another
            // type's getter throws ClassCastException, which those getters catch and turn into
            // their default.
            editor.putInt(key, value)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * get int sp
     *
     * @param key key
     * @param default default value
     */
    fun getIntPref(default: Int, key: String?): Int {
        return try {
            if (TextUtils.isEmpty(key)) {
                return default
            }
            val sharedPreferences = App.app.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            sharedPreferences.getInt(key, default)
        } catch (e: Exception) {
            default
        }

    }

    /**
     * set long sp
     *
     * @param key key
     * @param value value
     */
    fun saveLong(value: Long, key: String?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences = App.app.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putLong(key, value)
            editor.apply()
        } catch (e: Exception) {
        }

    }

    /**
     * get long sp
     *
     * @param key key
     */
    fun getLongPref(key: String?): Long {
        return try {
            if (TextUtils.isEmpty(key)) {
                // A blank key and a missing key both read as 0.
                return 0
            }
            val sharedPreferences = App.app.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            sharedPreferences.getLong(key, 0)
        } catch (e: Exception) {
            0
        }

    }

    /**
     * set boolean sp
     *
     * @param key key
     * @param value value
     */
    fun saveBoolean(key: String?, value: Boolean?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences = App.app.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // A null value throws here; the catch drops it and nothing is saved.
            editor.putBoolean(key, value!!)
            editor.apply()
        } catch (e: Exception) {
        }

    }

    /**
     * get boolean sp
     *
     * @param key key
     */
    fun getBooleanPref(key: String?): Boolean {
        return try {
            // Unlike the other getters there is no blank-key check; a missing key reads as false.
            val sharedPreferences = App.app.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
            sharedPreferences.getBoolean(key, false)
        } catch (e: Exception) {
            false
        }

    }

    /**
     * Reads the "update" key as a long and narrows it to Int; if Remote Config throws, 1 is
     * returned.
     */
    fun getUpdateVersion(): Int {
        return try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.getLong("update").toInt()
        } catch (e: Throwable) {
            1
        }
    }

    /**
     * Moves the first, uncached settings read onto the IO dispatcher; later calls only read the
     * cached field.
     */
    suspend fun getPointId(): String? {
        return withContext(Dispatchers.IO) {
            androidId
        }
    }

    /**
     * Tries the per-app notification screen first; if starting it throws, the app details screen
     * is opened instead, and a second failure is ignored.
     */
    fun openNotificationSettings(activity: Activity) {
        val intent = Intent()
        // Shares request code 60002 with the permission request in requestNotificationPermission.
        val requestCode = 60002
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            try {
                val detailsIntent = Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", activity.packageName, null))
                activity.startActivityForResult(detailsIntent, requestCode)
            } catch (e: Throwable) {
            }
        }
    }

    fun requestNotificationPermission(activity: Activity) {
        // Below Android 13 there is no runtime notification permission to ask for, so the settings
        // screen is the only route.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            openNotificationSettings(activity)
        } else {
            var reqTimes = getIntPref(0, Manifest.permission.POST_NOTIFICATIONS)
            // After two system prompts, the counter stored under the permission
            // name sends the user to settings instead.
            if ((reqTimes == 0 || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) && reqTimes < 2) {
                // The count is stored before the dialog opens, so a dismissed dialog still counts:
                // the first call stores 1, a second call with rationale true stores 2, and a third
                // goes to settings.
                saveInt(++reqTimes, Manifest.permission.POST_NOTIFICATIONS)
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 60002)
            } else {
                openNotificationSettings(activity)
            }

        }
    }

    /**
     * Decodes percent escapes and plus signs, e.g. "a%20b+c" gives "a b c"; a malformed escape
     * such as a lone "%" throws and gives "".
     */
    fun urlDecode(url: String): String {
        if (url == "") {
            return ""
        }

        var string = ""
        try {
            // Turns the text into UTF-8 bytes and back, which leaves it unchanged before decoding.
            string = String(url.toByteArray(), Charsets.UTF_8)
            string = URLDecoder.decode(string, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return string
    }

    /**
     * Builds a new Gson for each call; any serialisation error gives null.
     */
    fun toJsonOrNull(src: Any?): String? {
        return try {
            Gson().toJson(src)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> fromJsonOrNull(json: String?, clazz: Class<T>): T? {
        return try {
            // Malformed JSON or a type mismatch yields null instead of throwing.
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Scales by the larger of the two ratios so the result covers both requested sizes with its
     * aspect kept: a 200x100 image asked for 50x40 gets 0.4 and becomes 80x40. On any error the
     * original comes back.
     */
    fun scaleBitmap(origin: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        var origin = origin
        try {
            val height = origin.height
            val width = origin.width
            val scaleWidth = newWidth * 1f / width
            val scaleHeight = newHeight * 1f / height
            val scale = Math.max(scaleWidth, scaleHeight)
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            origin = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true)
        } catch (ignored: Throwable) {
        }

        return origin
    }

    fun drawWatermarkBottomLeft(bitmap: Bitmap, watermark: Bitmap): Bitmap {
        var bitmap = bitmap
        var scaledWatermark = watermark
        try {
            // Draws on a mutable ARGB_8888 copy so the caller's bitmap stays unchanged; if the
            // copy fails the original is returned as is.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bitmap)
            val matrix = Matrix()
            val factor = 4f
            val dwx = 0f
            val dwy = 0f
            // The mark spans a quarter of the image width with its aspect kept: on a 1000 px wide
            // image a 400x100 mark becomes 250x62.5, flush with the left edge and its bottom on
            // the image bottom.
            val wbw = bitmap.width / factor
            val wbh = watermark.height.toFloat() / watermark.width * wbw
            scaledWatermark = scaleBitmap(watermark, wbw.toInt(), wbh.toInt())
            matrix.postTranslate(dwx, bitmap.height - wbh - dwy)
            canvas.drawBitmap(scaledWatermark, matrix, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Frees the scaled mark only when it is a new bitmap, never the caller's watermark,
            // which scaleBitmap hands back on failure.
            if (scaledWatermark !== watermark && !scaledWatermark.isRecycled) {
                scaledWatermark.recycle()
            }
        }
        return bitmap
    }

    fun drawWatermarkBottomCenter(bitmap: Bitmap, watermark: Bitmap): Bitmap {
        var bitmap = bitmap
        var scaledWatermark = watermark
        try {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val bw = bitmap.width.toFloat()
            val bh = bitmap.height.toFloat()
            val wbw = watermark.width.toFloat()
            val wbh = watermark.height.toFloat()
            // Portrait or square images get a mark a quarter of their width; landscape ones get a
            // mark a sixth of their height, so a 1920x1080 image and a 400x100 mark give 720 wide
            // by 180 high.
            val mw: Float = if (bitmap.width <= bitmap.height) {
                val wmw = bw / 4f
                val wmh = wbh / wbw * wmw
                scaledWatermark = scaleBitmap(watermark, wmw.toInt(), wmh.toInt())
                scaledWatermark.width.toFloat()
            } else {
                val wmh = bh / 6f
                val wmw = wmh * wbw / wbh
                scaledWatermark = scaleBitmap(watermark, wmw.toInt(), wmh.toInt())
                scaledWatermark.width.toFloat()
            }
            val mh = scaledWatermark.height.toFloat()
            val canvas = Canvas(bitmap)
            val matrix = Matrix()
            // The bottom gap is width/37, about 29 px on a 1080 px wide image, and the mark is
            // centred horizontally.
            val padding = bitmap.width / 37f
            matrix.postTranslate((bitmap.width - mw) / 2, bitmap.height - mh - padding)
            //绘制图片
            canvas.drawBitmap(scaledWatermark, matrix, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            if (scaledWatermark !== watermark && !scaledWatermark.isRecycled) {
                scaledWatermark.recycle()
            }
        }
        return bitmap
    }

    // grows the scale by 10% steps until the image area fits into the requested area
    private fun calculateInSampleSize(reqWidth: Int, reqHeight: Int, width: Int, height: Int): Int {
        // Returns 1 when the image area already fits, and 2 when the requested area is zero or
        // negative.
        var inSampleSize = 1
        val target = (reqWidth * reqHeight * 1.0f)
        val compareVal = (width * height).toFloat()
        if (target <= 0) return 2
        if (compareVal <= target) {
            inSampleSize = 1
        } else {
            var scale = 1f
            // Example: a 1080x1920 screen (2,073,600) and a 4000x4000 image (16,000,000) need
            // scale squared above 7.72; 1.1 to the 11th, about 2.85, is the first step past it,
            // which rounds to 3.
            while (compareVal / (scale * scale) > target) {
                scale *= 1.1f
            }
            inSampleSize = (scale + 0.5).toInt()
        }

        return inSampleSize
    }

    /**
     * Decodes the watermark drawable in two passes: the first reads only its size into outWidth
     * and outHeight, the second decodes pixels with the chosen sample size.
     */
    fun decodeSampledResource(context: App): Bitmap {
        return BitmapFactory.Options().run {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            // Available memory in MB, so the 7168 threshold below means 7 GB.
            val availMemory = memInfo.availMem / 1024f / 1024f

            val currSDK = Build.VERSION.SDK_INT
            inJustDecodeBounds = true
            BitmapFactory.decodeResource(context.resources, R.drawable.watermrark_advertisement, this)
            val maxHeight = context.resources.displayMetrics.heightPixels
            val maxWidth = context.resources.displayMetrics.widthPixels
            // Sampling toward the screen size applies when free memory is under 7168 MB, the
            // device runs Android 9 or older, or either side is 4000 px or more; otherwise the
            // drawable is decoded at full size.
            inSampleSize = when {
                availMemory < 7168 || currSDK <= Build.VERSION_CODES.P || outHeight >= 4000 || outWidth >= 4000 -> calculateInSampleSize(maxWidth, maxHeight, outWidth, outHeight)
                else -> 1
            }

            inJustDecodeBounds = false
            inInputShareable = true
            inPurgeable = true

            BitmapFactory.decodeResource(context.resources, R.drawable.watermrark_advertisement, this)
        }
    }

    //################Language functions#################
    suspend fun identifyLanguage(text: String): String? = suspendCoroutine { cont ->
        val languageIdentifier = LanguageIdentification.getClient()

        // Resumes with the detected language code on success and null on failure; the client is
        // closed when the task completes either way.
        languageIdentifier.identifyLanguage(text)
                .addOnSuccessListener { languageCode -> cont.resume(languageCode) }
                .addOnFailureListener { cont.resume(null) }
                .addOnCompleteListener { languageIdentifier.close() }

    }

    /**
     * Unwraps ContextWrapper layers through baseContext until an Activity turns up; any other
     * context gives null.
     */
    fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext?.findActivity()
        else -> null
    }

    /**
     * Same walk as findActivity, stopping at the first context that is a LifecycleOwner.
     */
    fun Context.findLifecycleOwner(): LifecycleOwner? = when (this) {
        is LifecycleOwner -> this
        is ContextWrapper -> baseContext?.findLifecycleOwner()
        else -> null
    }

}
