/*
 * Wraps MMKV key-value storage behind one object and falls back to the platform SharedPreferences
 * when MMKV's native setup fails. init must run first: it stores the Application used by the
 * fallback and sets isMMKVInited, which getMmkv reads whenever it creates a store. Stores are
 * created lazily per id and cached in mmkvInstance, so every later call with that id hits the same
 * backend. The typed get/set overloads branch on whether the cached store is an MMKV. In the
 * fallback they keep doubles, byte arrays and Parcelables as strings. importToMMKV copies an old
 * SharedPreferences file into an MMKV store once and marks it done.
 */
package com.obsavel.libgeneral

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap
import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import app.logging.LogCategoryProvider
import com.obsavel.libgeneral.log.EnToolLog
import com.obsavel.libgeneral.log.LogCategory

object EnToolMmkv : LogCategoryProvider() {

    /**
     * Set only by init and read only on the fallback path of getMmkv, so getMmkv throws there if
     * init never ran.
     */
    private lateinit var context: Application
    /**
     * Volatile so a value written by the thread running init is seen by threads calling getMmkv or
     * importToMMKV.
     */
    @Volatile
    var isMMKVInited = false

    /**
     * 初始化mmkv
     */
    fun init(context: Application): String? {
        this.context = context
        // MMKV keeps its files in an "mmkv" folder under the app's private files directory.
        val root: String = context.filesDir.absolutePath + "/mmkv"

        // Native logging is at info level when showLog is on and off otherwise.
        val logLevel = if (showLog) MMKVLogLevel.LevelInfo else MMKVLogLevel.LevelNone

        // Lets MMKV load its native libraries through ReLinker. Exceptions from ReLinker are
        // logged here and not rethrown.
        val libLoader = object : MMKV.LibLoader {
            override fun loadLibrary(libName: String) {
                EnToolLog.d(LogCategory.LC_STORE_DATA, "加载库", libName)
                try {
                    ReLinker.loadLibrary(context, libName)
                } catch (e: Exception) {
                    EnToolLog.e(LogCategory.LC_STORE_DATA, "mmkv相关库加载失败", libName)
                }
            }
        }

        // The flag is set only after MMKV.initialize returns without throwing, and reset in the
        // catch block.
        return try {
            // The returned root directory string becomes init's result, and a failure gives null.
            val initialize = MMKV.initialize(root, libLoader, logLevel)
            isMMKVInited = true
            initialize
        } catch (e: Throwable) {
            // also an UnsatisfiedLinkError when MMKV's native library can't be loaded
            EnToolLog.e(LogCategory.LC_STORE_DATA, "mmkv相关库初始化失败")
            isMMKVInited = false
            null
        }
    }

    /**
     * This marker is stored inside each target MMKV store next to the user's keys, so clear on
     * that id also erases it.
     */
    private var IS_IMPORT_FINISH = "is_import_finish"

    /**
     * Maps each id to its store. A concurrent map lets getMmkv read without locking, and nothing
     * in this object removes entries.
     */
    private var mmkvInstance: MutableMap<String, SharedPreferences> = ConcurrentHashMap<String, SharedPreferences>()

    override fun giveLogCategory(): LogCategory = LogCategory.LC_STORE_DATA

    /**
     * 将原有的sp值，转换到mmkv中
     */
    fun importToMMKV(context: Context, oldId:String, oldMode:Int = 0, newId: String, newMode: Int = MMKV.SINGLE_PROCESS_MODE): Boolean {
        // Blank ids are rejected before any store is opened.
        if(TextUtils.isEmpty(oldId) || TextUtils.isEmpty(newId)) {
            EnToolLog.d(LogCategory.LC_STORE_DATA,"文件名不能为空")
            return false
        }

        // When MMKV is not initialized nothing is migrated and the method returns false, as it
        // does for blank ids.
        if (isMMKVInited) {
            val mmkv = MMKV.mmkvWithID(newId, newMode)
            // Double-checked on the marker: the outer check skips the lock once migration is done,
            // and the inner one stops two threads from importing the same file twice. The lock is
            // this object, not the map that getMmkv locks.
            if (!mmkv.decodeBool(IS_IMPORT_FINISH)) {
                synchronized(this) {
                    if (!mmkv.decodeBool(IS_IMPORT_FINISH)) {
                        //导入旧配置
                        val sharedPreferences = context.getSharedPreferences(oldId, oldMode)
                        // The order is import, then a synchronous clear of the old file, then the
                        // marker. If the process dies before the marker is written, the next call
                        // imports again from whatever the old file still holds.
                        mmkv.importFromSharedPreferences(sharedPreferences)
                        //清除旧配置
                        sharedPreferences.edit().clear().commit()
                        //更新导入完毕
                        mmkv.encode(IS_IMPORT_FINISH, true)
                    }
                }
            }

            // Replaces any cached store for newId, so later get/set calls on newId use the mode
            // given here, for example a multi-process instance instead of the single-process one
            // getMmkv would create.
            mmkvInstance[newId] = mmkv

            EnToolLog.d(LogCategory.LC_STORE_DATA,"旧数据已经迁移完成")
        } else {
            return false
        }

        return true
    }



    /**
     * 获取mmkv实例
     */
    private fun getMmkv(id: String): SharedPreferences? {
        var preferences = mmkvInstance[id]
        if (preferences == null) {
            // Double-checked creation: the lock is taken only on a cache miss. Reads of
            // mmkvInstance outside the lock rely on the map being a concurrent map.
            synchronized(mmkvInstance) {
                // The backend is fixed at an id's first access and stays cached. If MMKV init
                // failed, the id maps to a private SharedPreferences file of the same name.
                preferences = if (isMMKVInited) {
                    MMKV.mmkvWithID(id, MMKV.SINGLE_PROCESS_MODE)
                } else {
                    context.getSharedPreferences(id, Context.MODE_PRIVATE)
                }
                if (preferences != null) {
                    mmkvInstance[id] = preferences!!
                }
            }
        }
        // Null only when creation itself produced no store. Callers log that and return null or do
        // nothing.
        return preferences
    }

    /**
     * Null means no store could be obtained, which is distinct from false for a missing key.
     */
    fun isContain(id: String, key: String): Boolean? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        return if (mmkv is MMKV) {
            mmkv.containsKey(key)
        } else {
            mmkv.contains(key)
        }
    }

    fun get(id: String, key: String, defValue: Set<String>?): Set<String>? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        // MMKV decodes the set natively, while the fallback uses getStringSet with the same
        // default.
        val retVal = if (mmkv is MMKV) mmkv.decodeStringSet(key, defValue) else mmkv.getStringSet(key, defValue)
        EnToolLog.d(logCategory, retVal)
        return retVal
    }

    /**
     * Kotlin picks the overload from defValue's static type, so get(id, k, 0) reads an Int and
     * get(id, k, 0L) reads a Long. Read with the type that was written.
     */
    fun get(id: String, key: String, defValue: String = ""): String? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        val retVal = if (mmkv is MMKV) mmkv.decodeString(key, defValue) else mmkv.getString(key, defValue)
        EnToolLog.d(logCategory, retVal)
        return retVal
    }

    fun get(id: String, key: String, defValue: Boolean = false): Boolean? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        val retVal = if (mmkv is MMKV) mmkv.decodeBool(key, defValue) else mmkv.getBoolean(key, defValue)
        EnToolLog.d(logCategory, retVal)
        return retVal
    }

    fun get(id: String, key: String, defValue: Long = 0L): Long? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        val retVal = if (mmkv is MMKV) mmkv.decodeLong(key, defValue) else mmkv.getLong(key, defValue)
        EnToolLog.d(logCategory, retVal)
        return retVal
    }

    fun get(id: String, key: String, defValue: Int = 0): Int? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        val retVal = if (mmkv is MMKV) mmkv.decodeInt(key, defValue) else mmkv.getInt(key, defValue)
        EnToolLog.d(logCategory, retVal)
        return retVal
    }

    fun get(id: String, key: String, defValue: Float = 0f): Float? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        val retVal = if (mmkv is MMKV) mmkv.decodeFloat(key, defValue) else mmkv.getFloat(key, defValue)
        EnToolLog.d(logCategory, retVal)
        return retVal
    }

    fun get(id: String, key: String, defValue: Double = .0): Double? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        // the SharedPreferences fallback keeps doubles as strings
        val retVal = if (mmkv is MMKV) mmkv.decodeDouble(key, defValue) else mmkv.getString(
            key,
            null
        )?.toDouble() ?: defValue
        EnToolLog.d(logCategory, retVal)
        return retVal
    }

    /**
     * The fallback turns the UTF-8 string written by set back into bytes. A missing key gives
     * defValue.
     */
    fun get(id: String, key: String, defValue: ByteArray? = null): ByteArray? {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        // the SharedPreferences fallback keeps byte arrays as UTF-8 strings
        val retVal = if (mmkv is MMKV) mmkv.decodeBytes(key, defValue) else mmkv.getString(
            key,
            null
        )?.toByteArray() ?: defValue
        EnToolLog.d(logCategory, retVal)
        return retVal
    }

    /**
     * defValue is the target class, not a default value. The result is null when the key is
     * absent, or in the fallback when the stored JSON string is empty.
     */
    fun <T : Parcelable> get(id: String, key: String, defValue: Class<T>): T? {
        var parcelable: T? = null
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return null
        }
        if (mmkv is MMKV) {
            parcelable = mmkv.decodeParcelable(key, defValue)
        } else {
            val beanJson = mmkv.getString(key, null)
            if (!TextUtils.isEmpty(beanJson)) {
                // Reads the JSON form that set(id, key, Parcelable) writes in the fallback.
                parcelable = EnToolJson.jsonToBean(beanJson, defValue)
            }
        }
        EnToolLog.d(logCategory, parcelable)
        return parcelable
    }

    /**
     * Covers the primitive types, String and ByteArray. A Set<String> or Parcelable with that
     * static type resolves to the overloads below.
     */
    fun set(id: String, key: String, value: Any?) {
        // Null is rejected and logged rather than removing the key; use remove to delete a key.
        if (value == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "保存的值是null")
            return
        }

        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return
        }

        // In the MMKV branch a value of an unmatched type writes nothing and logs nothing. Only
        // the fallback branch logs it.
        if (mmkv is MMKV) {
            if (value is String) {
                mmkv.encode(key, value)
            } else if (value is Boolean) {
                mmkv.encode(key, value)
            } else if (value is Long) {
                mmkv.encode(key, value)
            } else if (value is Int) {
                mmkv.encode(key, value)
            } else if (value is Float) {
                mmkv.encode(key, value)
            } else if (value is ByteArray) {
                mmkv.encode(key, value)
            } else if (value is Double) {
                mmkv.encode(key, value)
            }
        } else {
            if (value is String) {
                // apply persists asynchronously, unlike the commit used during import.
                mmkv.edit().putString(key, value).apply()
            } else if (value is Boolean) {
                mmkv.edit().putBoolean(key, value).apply()
            } else if (value is Long) {
                mmkv.edit().putLong(key, value).apply()
            } else if (value is Int) {
                mmkv.edit().putInt(key, value).apply()
            } else if (value is Float) {
                mmkv.edit().putFloat(key, value).apply()
            } else if (value is Double) {
                // Stored as its string form because SharedPreferences has no double type.
                // get(Double) parses it back.
                mmkv.edit().putString(key, value.toString()).apply()
            } else if (value is ByteArray) {
                // Decoded as UTF-8 so it can be stored as a string. get(ByteArray) re-encodes it.
                mmkv.edit().putString(key, String(value, Charsets.UTF_8)).apply()
            } else {
                EnToolLog.e(LogCategory.LC_STORE_DATA, id, "不支持的数据格式", value.javaClass)
            }
        }
    }

    fun set(id: String, key: String, value: Set<String>?) {
        if (value == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "保存的值是null")
            return
        }
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return
        }
        if (mmkv is MMKV) {
            // MMKV stores the set natively, and the fallback uses putStringSet.
            mmkv.encode(key, value)
        } else {
            mmkv.edit().putStringSet(key, value).apply()
        }
    }

    /**
     * MMKV writes the Parcelable natively. The fallback stores EnToolJson's JSON, which the
     * generic get reads back.
     */
    fun set(id: String, key: String, value: Parcelable?) {
        if (value == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "保存的值是null")
            return
        }

        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return
        }

        if (mmkv is MMKV) {
            mmkv.encode(key, value)
        } else {
            val beanJson = EnToolJson.beanToJson(value)
            mmkv.edit().putString(key, beanJson).apply()
        }
    }

    fun remove(id: String, key: String) {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return
        }
        if (mmkv is MMKV) {
            // Deletes one key on either backend, and a missing key is no error.
            mmkv.removeValueForKey(key)
        } else {
            mmkv.edit().remove(key).apply()
        }
    }

    /**
     * Empties the whole store for id, including the import marker if the store was a migration
     * target.
     */
    fun clear(id:String) {
        val mmkv = getMmkv(id)
        if (mmkv == null) {
            EnToolLog.e(LogCategory.LC_STORE_DATA, id, "实例获取或创建失败")
            return
        }
        if (mmkv is MMKV) {
            mmkv.clearAll()
        } else {
            mmkv.edit().clear().apply()
        }
    }
}
