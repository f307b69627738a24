/*
 * Hands Gson a SafeListAdapter for every parameterized type it asks about, taking the first type
 * argument as the element type; for List<UrlInfo> that is UrlInfo. Types without type arguments
 * get null, so Gson's other adapters handle them.
 */
package com.sysalor.quickart.ui.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

import java.lang.reflect.ParameterizedType

class SafeListAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // 只处理带泛型参数的类型，取第一个类型参数作为元素类型
        val rawType = type.type
        if (rawType is ParameterizedType) {
            val elementType = rawType.actualTypeArguments?.firstOrNull()
            if (elementType != null) {
                // Fetching the element adapter from the same Gson runs it through this factory
                // again, so List<List<X>> gets the safe adapter at both levels.
                val elementAdapter = gson.getAdapter(TypeToken.get(elementType)) as TypeAdapter<Any?>
                @Suppress("UNCHECKED_CAST")
                return SafeListAdapter(elementAdapter) as TypeAdapter<T>
            }
        }
        // 其余类型交给 Gson 默认处理
        return null
    }
}
