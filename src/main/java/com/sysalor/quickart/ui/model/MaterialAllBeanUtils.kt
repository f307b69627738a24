/*
 * Reads duration settings from a MultiPara as whole seconds, taking integer or decimal strings and
 * using defaults when a value is missing, unparsable or out of range; the JVM name exposes them to
 * Java as MaterialAllBeanKt.
 */
@file:JvmName("MaterialAllBeanKt")

package com.sysalor.quickart.ui.model

/** 从 [MultiPara] 解析时长（秒）；无效或超出范围时返回默认值。 */
fun extendDurationSec(para: MultiPara?): Int = para?.duration?.toExtendIntOrNull()?.takeIf { it in 2..10 } ?: 6

fun extendMinInputSec(para: MultiPara?): Int = para?.minInputDuration?.toExtendIntOrNull()?.takeIf { it in 2..15 } ?: 2

/**
 * The max defaults to 15 and is raised to the min when lower, so min "10" with max "5" yields 10.
 */
fun extendMaxInputSec(para: MultiPara?): Int =
    maxOf(
        para?.maxInputDuration?.toExtendIntOrNull()?.takeIf { it in 2..15 } ?: 15,
        extendMinInputSec(para),
    )

/**
 * Tries an integer first, then truncates a decimal: "4.9" gives 4, and " 7 " gives 7.
 */
private fun String.toExtendIntOrNull(): Int? = trim().toIntOrNull() ?: trim().toDoubleOrNull()?.toInt()
