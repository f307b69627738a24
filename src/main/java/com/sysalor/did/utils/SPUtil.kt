/*
 * Wraps one private SharedPreferences file, named by SP_NAME, with typed read, write and remove
 * helpers. Most helpers open the file through App.getApp().applicationContext, so they need the
 * application object to be available; one Boolean getter takes the caller's Context instead. The
 * setters and getters catch any Exception, so a failed write is silently dropped and a failed read
 * returns the caller's default.
 */
package com.sysalor.did.utils

import android.content.Context
import android.text.TextUtils
import com.sysalor.did.App
import kotlin.jvm.JvmStatic

/**
 * SP相关工具类
 */
object SPUtil {
    /**
     * Every helper reads and writes this one file name; changing it would leave values already
     * saved under the old name out of reach.
     */
    const val SP_NAME = "GPT Notes"

    /**
     * 写入Float数据
     */
    @JvmStatic
    fun setSP(key: String?, content: Float) {
        try {
            // A null or empty key returns without writing anything.
            if (TextUtils.isEmpty(key)) return
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putFloat(key, content)
            // apply() updates the in-memory map at once and writes to disk in the background, so
            // the call returns before the value is persisted and reports no disk failure.
            editor.apply()
        } catch (ignored: Exception) {
        }
    }

    /**
     * 写入int数据
     */
    @JvmStatic
    fun setSP(key: String?, content: Int) {
        try {
            if (TextUtils.isEmpty(key)) return
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putInt(key, content)
            editor.apply()
        } catch (ignored: Exception) {
        }
    }

    /**
     * 写入Long数据
     */
    @JvmStatic
    fun setSP(key: String?, content: Long) {
        try {
            if (TextUtils.isEmpty(key)) return
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putLong(key, content)
            editor.apply()
        } catch (ignored: Exception) {
        }
    }

    /**
     * 写入String数据
     */
    @JvmStatic
    fun setSP(key: String?, content: String?) {
        try {
            if (TextUtils.isEmpty(key)) return
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putString(key, content)
            editor.apply()
        } catch (ignored: Exception) {
        }
    }

    /**
     * 写入boolean数据
     */
    @JvmStatic
    fun setSP(key: String?, content: Boolean?) {
        try {
            if (TextUtils.isEmpty(key)) return
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            // A null content throws here; the catch swallows the exception, so nothing is written.
            editor.putBoolean(key, content!!)
            editor.apply()
        } catch (ignored: Exception) {
        }
    }

    /**
     * 获取Float数据
     */
    @JvmStatic
    fun getSP(key: String?, defaultContent: Float): Float {
        try {
            // A null or empty key returns the default without opening the file.
            if (TextUtils.isEmpty(key)) return defaultContent
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException, which the catch turns into defaultContent; for example, a key
            // saved with setSP(key, 5) and read with getSP(key, 0f) returns 0f.
            return sp.getFloat(key, defaultContent)
        } catch (ignored: Exception) {
        }
        return defaultContent
    }

    /**
     * 获取Int数据
     */
    @JvmStatic
    fun getSP(key: String?, defaultContent: Int): Int {
        try {
            if (TextUtils.isEmpty(key)) return defaultContent
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return sp.getInt(key, defaultContent)
        } catch (ignored: Exception) {
        }
        return defaultContent
    }

    /**
     * 获取Long数据
     */
    @JvmStatic
    fun getSP(key: String?, defaultContent: Long): Long {
        try {
            if (TextUtils.isEmpty(key)) return defaultContent
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return sp.getLong(key, defaultContent)
        } catch (ignored: Exception) {
        }
        return defaultContent
    }

    /**
     * 获取String数据
     */
    @JvmStatic
    fun getSP(key: String?, defaultContent: String?): String? {
        try {
            if (TextUtils.isEmpty(key)) return defaultContent
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // Passing null as defaultContent lets callers tell a missing key apart from a stored
            // string.
            return sp.getString(key, defaultContent)
        } catch (e: Exception) {
        }
        return defaultContent
    }

    /**
     * 获取boolean数据
     */
    @JvmStatic
    fun getSP(key: String?, defaultContent: Boolean): Boolean {
        try {
            // Unlike the other getters, this one has no empty-key check, so the key is passed to
            // getBoolean as given.
            val sp = App.getApp().applicationContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return sp.getBoolean(key, defaultContent)
        } catch (ignored: Exception) {
        }
        return defaultContent
    }

    /**
     * 获取boolean数据
     */
    @JvmStatic
    fun getSP(mContext: Context?, key: String?, defaultContent: Boolean): Boolean {
        // Uses the caller's context instead of App.getApp(); a null context returns the default.
        if (mContext == null) {
            return defaultContent
        }
        try {
            val sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return sp.getBoolean(key, defaultContent)
        } catch (ignored: Exception) {
        }
        return defaultContent
    }

    /**
     * 删除指定key的sp
     */
    @JvmStatic
    fun removeSP(key: String?) {
        // There is no try/catch here, so an exception from App.getApp() or from the preferences
        // lookup reaches the caller.
        if (TextUtils.isEmpty(key)) return
        val sp = App.getApp().applicationContext
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(key).apply()
    }
}
