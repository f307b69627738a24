/*
 * Stores a UUID string and its time value in the net_template_info store through EnToolMmkv, with
 * fallbacks on read.
 */
package com.obsavel.lib_nettemplate.templatenet

import com.obsavel.libgeneral.EnToolMmkv

object NetTemplatePref {

    private const val PREF_NAME = "net_template_info"

    @JvmStatic
    var netTemplateUUIDTime: Long
        get() {
            val getValue = EnToolMmkv.get(PREF_NAME, "net_template_uuid_time", 0L)
            // A null read becomes 0, so the Long getter never returns null.
            return if (getValue == null) 0 else getValue
        }
        set(value) = EnToolMmkv.set(PREF_NAME, "net_template_uuid_time", value)


    @JvmStatic
    var netTemplateUUID: String
        get() {
            val getValue = EnToolMmkv.get(PREF_NAME, "net_template_uuid", "")
            // A null read becomes an empty string.
            return if (getValue == null) "" else getValue
        }
        set(value) = EnToolMmkv.set(PREF_NAME, "net_template_uuid", value)
}
