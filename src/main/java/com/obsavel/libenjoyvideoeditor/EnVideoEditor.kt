/*
 * Holds process-wide editor settings as a singleton: the screen size, the mode flags (video,
 * slideshow or Filmola), fonts, image cache size and debug switches. initVideoEditor must run
 * first, because it wires the application context, sets up the editor directories, scales the
 * default dimensions to the device, disables scoped storage and sets up emoji support once. The
 * mode setters then choose the editing style. Because setIsSlideShowEditor always clears
 * isFilmolaEditor, the Filmola paths must set that flag after calling it.
 */
package com.obsavel.libenjoyvideoeditor

import android.app.Application
import android.graphics.Typeface
import androidx.emoji2.text.EmojiCompat
import androidx.work.impl.model.e_2
import app.common.AbstractJsonDecoder
import app.helper.AppHelper
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.scopestorage.EnScopedUtil
import com.obsavel.libenjoyvideoeditor.tool.FilterMode
import com.obsavel.libenjoyvideoeditor.util.DeviceUtil
import com.obsavel.libgeneral.log.LogCategory
import hl.productor.aveditor.AVEditorEnvironment
import hl.productor.aveditor.TimelineContext
import hl.productor.aveditor.effect.subtitle.TextPainterAttribute
import hl.productor.aveditor.ffmpeg.ScopedStorageURI
import app.info.ScreenSizeInfo
import app.logging.LogCategoryProvider
import java.util.LinkedHashMap
import com.obsavel.libgeneral.EnToolMmkv
import kotlin.reflect.AppStatics

object EnVideoEditor : LogCategoryProvider() {
    internal var isStartFilmolaEditor = false

    /**
     * 是否是幻灯片模式
     */
    internal var isSlideShowEditor: Boolean = false

    /**
     * 是否是filmola编辑模式
     */
    internal var isFilmolaEditor: Boolean = false

    /**
     * 屏幕宽度
     */
    var width = 0

    /**
     * 屏幕高度
     */
    var height = 0

    /**
     * 编辑器模式
     */
    internal var filterMode: FilterMode = FilterMode.CLIP_MODE

    /**
     * 字体样式
     */
    @JvmField
    var fontTypeFaceMap: LinkedHashMap<String, Typeface> = LinkedHashMap()

    /**
     * 图片缓存大小
     */
    private var imageCacheSize: Long = 0

    /**
     * 是否打开来debug模式
     */
    var isDebug: Boolean = false
    /**
     * Guards initImageCache so the cache size reaches TimelineContext only once per
     * initVideoEditor call, which resets this flag.
     */
    private var isSetImageCache = false

    override fun giveLogCategory(): LogCategory = LogCategory.LC_TOOL_SCREEN

    fun getFilmolaEditor(): Boolean {
        return isFilmolaEditor
    }

    fun getIsSlideShowEditor(): Boolean {
        return isSlideShowEditor
    }

    fun getFilterMode(): FilterMode {
        return filterMode
    }

    fun setFilterMode(mFilterMode: FilterMode) {
        filterMode = mFilterMode
    }

    fun setFontTypeFaceMap(fontTypeFaceMap: LinkedHashMap<String, Typeface>) {
        this.fontTypeFaceMap = fontTypeFaceMap
        TextPainterAttribute.setFontTypeFaceMap(fontTypeFaceMap)
    }

    /**
     * Only stored here; it takes effect at the next initImageCache call that is not already
     * guarded by isSetImageCache.
     */
    fun setImageCacheSize(imageCacheSize: Long) {
        this.imageCacheSize = imageCacheSize
    }

    /**
     * 设置debug模式并同步日志开关
     */
    fun setEditorDebug(isDebug: Boolean) {
        this.isDebug = isDebug
        // Sets both this flag and the base class log switch; initVideoEditor later turns that log
        // switch off again without touching isDebug.
        showLog = isDebug
    }

    /**
     * 初始化视频
     */
    public fun initVideoEditor(context: Application, directoryPath: String, workDirName: String) {

        AbstractJsonDecoder.appContext = context
        AppStatics.appContext = context
        // key-value storage (MMKV, or SharedPreferences where its native library can't load)
        EnToolMmkv.init(context)
        width = ScreenSizeInfo.getScreenWidth(context)
        height = ScreenSizeInfo.getScreenHeight(context)
        AppHelper.appContext = context
        AppHelper.emptyString = context.packageName
        EnFileManager.initEditorDir(directoryPath, workDirName)

        // 如果设备屏幕小于缺省尺寸，需要重新设置缺省配置
        val screen = width * height
        DeviceUtil.getNumCores()
        // If the e_2 area from e times f exceeds the screen area, e and f are replaced by the
        // screen width and height.
        if (e_2.f * e_2.e > screen) {
            e_2.e = width
            e_2.f = height
        }
        // 小屏幕设备关闭硬件编码
        if (screen <= 384000) {
            e_2.g = false
            e_2.i = false
        }

        ScopedStorageURI.scopedStorageEnabled = false
        EnScopedUtil.useScope = false

        // Logging is always switched off here, whatever setEditorDebug set earlier, so
        // setEditorDebug must be called after init to keep logs on.
        showLog = false

        // Resetting the flag lets the next initImageCache apply the current imageCacheSize again.
        isSetImageCache = false

        // 初始化emoji
        // EmojiCompat's own default-config lookup, done once (the public call for the inlined
        // library code that stood here).
        EmojiCompat.init(context)
    }

    /**
     * 打开日志
     */
    public fun setLogDebug(isDebug: Boolean) {
        // Changes only the native log level; isDebug and the base log switch are left unchanged.
        if (isDebug) {
            AVEditorEnvironment.setLogLevel(1)
        } else {
            AVEditorEnvironment.setLogLevel(3)
        }
    }

    public fun initImageCache() {
        if (!isSetImageCache) {
            isSetImageCache = true
            TimelineContext.setImageCacheSize(imageCacheSize)
        }
    }

    public fun clearImageCache() {
        TimelineContext.clearImageCache()
    }

    /**
     * 初始化ppt模式
     */
    public fun initSlideShowEditor(context: Application, directoryPath: String, workDirName: String) {
        // initVideoEditor leaves the mode flags alone, so the slideshow mode set here is the only
        // mode change.
        initVideoEditor(context, directoryPath, workDirName)
        setIsSlideShowEditor(true)
    }

    /**
     * 设置编辑器模式
     */
    public fun setVideoEditor() {
        setIsSlideShowEditor(false)
        isFilmolaEditor = false
    }

    /**
     * 设置编辑器模式
     */
    public fun setFilmolaEditor() {
        setIsSlideShowEditor(true)
        isFilmolaEditor = true
    }

    /**
     * 初始化filmora编辑模式
     */
    public fun initFilmolaEditor(context: Application, directoryPath: String, workDirName: String) {
        initVideoEditor(context, directoryPath, workDirName)
        setIsSlideShowEditor(true)
        // Set after setIsSlideShowEditor, because that call always resets isFilmolaEditor to
        // false.
        isFilmolaEditor = true
    }

    /**
     * 设置当前是ppt模式
     * @param isSlideShowEditor Boolean
     */
    public fun setIsSlideShowEditor(isSlideShowEditor: Boolean) {
        // Every call, including setIsSlideShowEditor(true), leaves Filmola mode off.
        isFilmolaEditor = false
        this.isSlideShowEditor = isSlideShowEditor
    }

    /**
     * 设置使用硬件编码
     */
    public fun setVideoHardwareEncode(flag: Boolean) {
        // Both e_2 flags are always changed together, but the getter below reads only g.
        e_2.g = flag
        e_2.i = flag
    }

    public fun getVideoHardwareEnCode(): Boolean {
        return e_2.g
    }

}
