package com.sysalor.quickart.ui.activity.autotopup

import com.sysalor.quickart.server.api.material.MaterialApi
import com.sysalor.quickart.utils.AppHelper

/** The auto top-up rules from the material server, cached per locale (see loadRulesBlock). */
internal object NativeAutoTopUpRulesRepository {
    private const val CACHE_FILE = "atu_rules"

    /**
     * Fetches the rules for [localeKey] and stores a non-blank answer under [variant]; returns the
     * rules JSON, "" when the server answered without a body.
     */
    suspend fun refreshCache(localeKey: String, variant: String): String {
        val json = MaterialApi.getTopUpRules(localeKey).body()?.toString().orEmpty()
        if (json.isNotBlank()) AppHelper.saveStringToFile(variant, CACHE_FILE, json)
        return json
    }
}
