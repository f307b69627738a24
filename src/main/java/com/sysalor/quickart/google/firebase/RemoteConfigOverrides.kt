package com.sysalor.quickart.google.firebase

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.json.JSONObject
import java.io.File

/**
 * Local side of remote config and Firebase start-up.
 *
 * values(): remote-config values from a settings file, a JSON object of key to value, named by
 * the system property quickart.remoteconfig.file (or the environment variable
 * QUICKART_REMOTE_CONFIG). They are laid over the defaults the code sets, through
 * FirebaseRemoteConfig.setDefaultsAsync, so with no fetched config they are what the code reads.
 *
 * initializeApp(): FirebaseApp from the app's google-services resources when present; otherwise
 * from local options (this build has no google-services file), so the Firebase SDKs still start.
 */
object RemoteConfigOverrides {
    const val FILE_PROPERTY = "quickart.remoteconfig.file"

    @JvmStatic
    fun values(): Map<String, Any> {
        val path = System.getProperty(FILE_PROPERTY) ?: System.getenv("QUICKART_REMOTE_CONFIG")
        if (path.isNullOrEmpty()) return emptyMap()
        val file = File(path)
        if (!file.isFile) return emptyMap()
        return try {
            val json = JSONObject(file.readText())
            json.keys().asSequence().associateWith { key ->
                when (val v = json.get(key)) {
                    is JSONObject, is org.json.JSONArray -> v.toString()
                    else -> v
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }

    /** Defaults with the settings file's values laid over them. */
    @JvmStatic
    fun withOverrides(defaults: MutableMap<String, Any>): MutableMap<String, Any> {
        defaults.putAll(values())
        return defaults
    }

    @JvmStatic
    fun initializeApp(context: Context): FirebaseApp {
        FirebaseApp.getApps(context).firstOrNull()?.let { return it }
        return FirebaseApp.initializeApp(context)
            ?: FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaSy000000000000000000000000000000000")
                    .setProjectId("quickart-local")
                    .setGcmSenderId("000000000000")
                    .build()
            )
    }
}
