package com.obsavel.libgeneral.notch

object EnSystemProperties {

    /**
     * Reflective handle to android.os.SystemProperties, a hidden platform class; null when it
     * cannot be loaded, and every getter below then falls back through its catch.
     */
    private val SP: Class<*>?

    init {
        SP = getSystemPropertiesClass()
    }

    /**
     * Get the value for the given key.
     * Return null if unable to read value from the system properties.
     */
    operator fun get(key: String): String? {
        try {
            // A null result makes the cast throw, which the catch turns into a null return.
            return SP!!.getMethod("get", String::class.java).invoke(null, key) as String
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Get the value for the given key.
     * Return def if unable to read value from the system properties.
     */
    fun get(key: String, def: String): String {
        var value = def
        try {
            // The platform getter receives def itself, so def comes back both when the key is
            // unset and when reflection fails.
            value = SP!!.getMethod("get", String::class.java, String::class.java).invoke(null, key, def) as String
        } catch (e: Exception) {
        }

        return value
    }

    /**
     * Get the value for the given key, and return as boolean.
     * Return def if unable to read value from the system properties.
     */
    fun getBoolean(key: String, def: Boolean): Boolean {
        var value = def
        try {
            // Boolean.TYPE selects the primitive-boolean overload; the boxed class would fail
            // lookup and silently return def.
            value = SP!!.getMethod("getBoolean", String::class.java, java.lang.Boolean.TYPE).invoke(null, key, def) as Boolean
        } catch (e: Exception) {
        }

        return value
    }

    /**
     * Get the value for the given key, and return as int.
     * Return def if unable to read value from the system properties.
     */
    fun getInt(key: String, def: Int): Int {
        var value = def
        try {
            value = SP!!.getMethod("getInt", String::class.java, Integer.TYPE).invoke(null, key, def) as Int
        } catch (e: Exception) {
        }

        return value
    }

    fun getLong(key: String, def: Long): Long {
        var value = def
        try {
            value = SP!!.getMethod("getLong", String::class.java, java.lang.Long.TYPE).invoke(null, key, def) as Long
        } catch (e: Exception) {
        }

        return value
    }

    /**
     * Only ClassNotFoundException is caught, so other loading failures propagate out of object
     * initialization.
     */
    private fun getSystemPropertiesClass(): Class<*>? {
        try {
            return Class.forName("android.os.SystemProperties")
        } catch (e: ClassNotFoundException) {
        }

        return null
    }

    private fun ystemProperties() {
        throw AssertionError("no instances")
    }

}
