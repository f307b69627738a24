/*
 * One object serves Retrofit as both the call adapter and the body converter. The type field must
 * be set before use, because responseType and convert both read it. adapt wraps the call in
 * RetrofitLiveData.
 */
package com.sysalor.net

import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import java.lang.reflect.Type

/**
 * 使用Gson解析Json的Retrofit响应数据 Adapter
 */
class GsonResponseAdapter : CallAdapter<Any, Any>, Converter<ResponseBody, Any> {

    var type: Type? = null

    override fun adapt(call: Call<Any>): Any {
        return RetrofitLiveData(call)
    }

    override fun convert(value: ResponseBody): Any {
        try {
            // A new Gson parses the whole body as a string, and finally closes the body even if
            // parsing throws.
            return Gson().fromJson(value.string(), type)
        } finally {
            value.close()
        }
    }

    override fun responseType(): Type? {
        return type
    }
}
