/*
 * Extension functions that let a nullable String parse itself through GsonUtil, with the same
 * failure results.
 */
@file:JvmName("GsonUtilKt")

package com.sysalor.did.utils

/**
 * 扩展gson  1、json字符串转实体  2、json字符串转集合
 */
fun <T> String?.toBean(t: Class<T>): T? {
    return GsonUtil.fromJson(this, t)
}

fun <T> String?.toBeanList(t: Class<T>): List<T> {
    return GsonUtil.fromJsonToList(this, t)
}
