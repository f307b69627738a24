package com.sysalor.aiservice.repository

import com.google.gson.reflect.TypeToken

/** 用于反序列化 List<String> 的 Gson TypeToken 包装。 */
internal class StringListTypeToken : TypeToken<List<String>>()
