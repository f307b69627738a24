/*
 * Loads material lists for several local types at once inside one coroutine scope. It returns one
 * pair per input type, in input order. Each pair holds the type and its bean, or null when the
 * repository call throws.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialAllBean
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Parallel fetch per entry of [localTypes]. A failed fetch yields null for that slot.
 */
suspend fun loadBeansByLocalType(
    localTypes: List<String>,
    appContext: Context
): List<Pair<String, MaterialTypeAndMaterialAllBean?>> = coroutineScope {
    localTypes
        .map { lt ->
            async {
                val bean: MaterialTypeAndMaterialAllBean? = runCatching {
                    TemplateRepository.getInstance().getTypeMaterialList(appContext, lt)
                }.getOrNull()
                // Nested type beans that arrive with a blank local type take the requested one, so
                // each carries the key it was fetched under.
                bean?.materialTypeBeanList?.forEach { tb ->
                    if (tb.localType.isBlank()) tb.localType = lt
                }
                Pair(lt, bean)
            }
        }
        .awaitAll()
}
