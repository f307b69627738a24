/*
 * Reports whether a theme operation succeeded through one boolean callback.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

/** 主题接口回调  */
interface ThemeCallback {
    fun onSuccess(success: Boolean)
}
