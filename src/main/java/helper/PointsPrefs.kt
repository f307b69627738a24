package helper

import android.content.Context
import pointsconfig.PointsConfig

/**
 * The points SDK's own preferences file ("Points"): stored point id, cached configs and one-time
 * flags. Every read falls back to the default while no context is set.
 */
object PointsPrefs {
    private fun prefs() =
        PointsConfig.getContext()?.getSharedPreferences("Points", Context.MODE_PRIVATE)

    fun getPointsString(key: String?, defaultValue: String): String {
        if (key.isNullOrEmpty()) return defaultValue
        return prefs()?.getString(key, defaultValue) ?: defaultValue
    }

    fun savePointsString(key: String?, string: String?) {
        if (key.isNullOrEmpty()) return
        prefs()?.edit()?.putString(key, string)?.apply()
    }

    fun savePointsInt(int: Int, key: String?) {
        if (key.isNullOrEmpty()) return
        prefs()?.edit()?.putInt(key, int)?.apply()
    }

    fun getPointsBoolean(key: String?): Boolean = prefs()?.getBoolean(key, false) ?: false

    fun markPointsFlag(key: String?) {
        if (key.isNullOrEmpty()) return
        prefs()?.edit()?.putBoolean(key, true)?.apply()
    }
}
