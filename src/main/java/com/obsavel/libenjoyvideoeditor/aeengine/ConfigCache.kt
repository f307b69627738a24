/*
 * Holds three process-wide maps from config file path to parsed config, each created on first use,
 * and a function that empties them when given mode 0.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

internal val themeConfigCache: HashMap<String, AEThemeConfig> by lazy { HashMap() }
internal val textConfigCache: HashMap<String, AETextData> by lazy { HashMap() }
internal val effectConfigCache: HashMap<String, EEFxConfig> by lazy { HashMap() }

// 清缓存
fun clearConfigCache(clearMode: Int = 0) {
    //0,清干净
    if (clearMode == 0) {
        themeConfigCache.clear()
        textConfigCache.clear()
        effectConfigCache.clear()
    }
}
