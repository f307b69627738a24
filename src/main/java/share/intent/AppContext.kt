package share.intent

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sysalor.quickart.utils.AppPrefs
import kotlin.reflect.AppStatics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The application Context and the app-wide state read with it: the VIP flag (App's
 * premiumActive, set by the splash and billing), sign-in, the device id.
 */
object AppContext {

    @JvmStatic
    fun getInstance(): AppContext = this

    @JvmStatic
    fun get(): Context = AppStatics.context()

    @JvmStatic
    fun getApp(): Context = AppStatics.context()

    @JvmStatic
    fun getContext(): Context = AppStatics.context()

    @JvmStatic
    fun appContext(): Context = AppStatics.context()

    @JvmStatic
    fun getContentResolver(): ContentResolver = AppStatics.context().contentResolver

    @JvmStatic
    val androidId: String
        get() = runCatching {
            Settings.Secure.getString(AppStatics.context().contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull() ?: ""

    @JvmStatic
    fun getDeviceUuid(): String = AppPrefs.getDeviceId()

    fun isVip(): Boolean = AppPrefs.isVip()

    fun isSubscriber(): Boolean = AppPrefs.isVip()

    fun getVipCache(): Boolean = AppPrefs.getBoolean("vipCache", false)

    fun setVipCache(vip: Boolean) = AppPrefs.putBoolean("vipCache", vip)

    fun isLoggedIn(): Boolean = AppPrefs.getUserId().isNotEmpty()

    /** "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    @JvmStatic
    fun formatTime(timeMs: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMs))

    /** The child view with the id, or null; the generic type is the caller's. */
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = root.findViewById(id)

    /** A JSON object of the pairs; a JSON element goes in as it is, null as JSON null, any other value through Gson. */
    @JvmStatic
    fun buildJsonObject(vararg pairs: Pair<String?, Any?>): JsonObject {
        val obj = JsonObject()
        for ((key, value) in pairs) {
            obj.add(key, if (value == null) JsonNull.INSTANCE else value as? JsonElement ?: Gson().toJsonTree(value))
        }
        return obj
    }
}
