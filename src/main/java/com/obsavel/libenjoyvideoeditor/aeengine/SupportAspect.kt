/*
 * Serializable value pair of an aspect string and a path, compared by value.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

data class SupportAspect(val aspect: String, val path: String): Serializable
