package com.sysalor.net

import androidx.lifecycle.LiveData
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets a service method return LiveData<T>: the call runs once the LiveData gets an observer and
 * posts the body parsed as T. Other return types are left to the next factory.
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java || returnType !is ParameterizedType) return null
        return GsonResponseAdapter().apply { type = getParameterUpperBound(0, returnType) }
    }
}
