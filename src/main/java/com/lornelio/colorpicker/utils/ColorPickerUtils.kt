/*
 * Builds the color picker's palette lists from string-array resources, and saves each target's
 * palette choice and a history string through EnToolMmkv. A palette is chosen by an integer
 * position: getColorItems maps the position to one or two resource arrays, and createColorItem or
 * createGradientsColorItem parses each entry into a ColorItemBean. The text, border and background
 * getters first read the saved position and then pass it on, so a save call changes what the next
 * getter returns. All stored values live under the one USER_INFO group, each under its own key.
 */
package com.lornelio.colorpicker.utils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.lornelio.colorpicker.R
import com.obsavel.libgeneral.EnToolMmkv

/**
 * ColorPickerUtils
 * Description: 颜色选择工具类
 **/
object ColorPickerUtils {

    const val TYPE_TEXT = "type_text"
    const val TYPE_TEXT_BORDER = "type_text_border"
    const val TYPE_BACKGROUND = "type_background"

    private const val USER_INFO = "user_info"
    private const val TEXT_COLOR_LIST_TYPE = "text_color_list_type"
    private const val TEXT_BORDER_COLOR_LIST_TYPE = "text_border_color_list_type"
    private const val BACKGROUND_COLOR_LIST_TYPE = "background_color_list_type"
    private const val HISTORY_COLOR = "history_color"


    /**
     * 返回多页颜色选择对象
     */
    @JvmStatic
    fun getColorPickerData(context: Context): List<ColorPickerBean> {
        val colorPickerBeans: ArrayList<ColorPickerBean> = ArrayList()
        val titles = context.resources.getStringArray(R.array.colors_titles)


        // The title's index is also the palette position, so the order of colors_titles must match
        // the when branches in getColorItems; any index past 10 gives the classic palette again.
        for ((index, value) in titles.withIndex()) {
            val colorItemBeans = getColorItems(context, index)
            colorPickerBeans.add(ColorPickerBean(value, colorItemBeans))
        }
        return colorPickerBeans
    }

    /**
     * 获取文字颜色item列表，默认为第一个
     */
    fun getTextColorItems(context: Context) =
        getColorItems(context, getTextColorListType())

    /**
     * 获取文字颜色item列表
     * @param position 列表类型
     */
    fun getTextColorItems(context: Context, position:Int) =
        getColorItems(context, position)

    /**
     * 获取描边颜色item列表
     */
    fun getTextBorderColorItems(context: Context) =
        getColorItems(context, getTextBorderColorListType())

    /**
     * 获取背景颜色item列表，默认为第一个
     */
    fun getBackgroundColorItems(context: Context) =
        getColorItems(context, getBackgroundColorListType())

    /**
     * 根据类型获取颜色item列表
     * @param position 列表类型
     */
    private fun getColorItems(context: Context, position: Int = 0):List<ColorItemBean> {
        // Positions 3, 4 and 10 are gradient palettes built from paired start and end arrays; the
        // other positions are single colors. Any other value, including a negative stored
        // position, falls back to the classic palette, the same as 0.
        return when (position) {
            0 -> {
                val colors = context.resources.getStringArray(R.array.colors_classic)
                createColorItem(colors)
            }
            1 -> {
                val colors = context.resources.getStringArray(R.array.colors_morandi)
                createColorItem(colors)
            }
            2 -> {
                val colors = context.resources.getStringArray(R.array.colors_unicorn)
                createColorItem( colors)
            }
            3 -> {
                val startColors = context.resources.getStringArray(R.array.colors_air_start)
                val endColors = context.resources.getStringArray(R.array.colors_air_end)
                createGradientsColorItem(startColors, endColors)
            }
            4 -> {
                val startColors = context.resources.getStringArray(R.array.colors_neno_start)
                val endColors = context.resources.getStringArray(R.array.colors_neno_end)
                createGradientsColorItem(startColors, endColors)
            }
            5 -> {
                val colors = context.resources.getStringArray(R.array.colors_daydream)
                createColorItem(colors)
            }
            6 -> {
                val colors = context.resources.getStringArray(R.array.colors_pop_city)
                createColorItem(colors)
            }
            7 -> {
                val colors = context.resources.getStringArray(R.array.colors_sunrise)
                createColorItem(colors)
            }
            8 -> {
                val colors = context.resources.getStringArray(R.array.colors_ctberpunk)
                createColorItem(colors)
            }
            9 -> {
                val colors = context.resources.getStringArray(R.array.colors_courtyard)
                createColorItem(colors)
            }
            10 -> {
                val startColors = context.resources.getStringArray(R.array.colors_metal_start)
                val endColors = context.resources.getStringArray(R.array.colors_metal_end)
                createGradientsColorItem(startColors, endColors)
            }
            else -> {
                val colors = context.resources.getStringArray(R.array.colors_classic)
                createColorItem(colors)
            }
        }
    }

    /*****************************  创建颜色对象 Start  *******************************/
    /**
     * 根据颜色值生成对应的颜色对象
     * @param colors 单色
     */
    private fun createColorItem(colors: Array<String>): List<ColorItemBean> {
        val colorItemBeans: ArrayList<ColorItemBean> = ArrayList()
        colors.forEach {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything else, so one bad resource entry stops the
            // whole list; "#FF0000" becomes 0xFFFF0000.
            colorItemBeans.add(ColorItemBean(color = Color.parseColor(it)))
        }
        return colorItemBeans
    }

    /**
     * 根据渐变颜色值生成对应的渐变颜色对象
     * @param startColors 渐变起始色
     * @param endColors 渐变终止色
     */
    private fun createGradientsColorItem(
        startColors: Array<String>,
        endColors: Array<String>
    ): List<ColorItemBean> {
        val colorItemBeans: ArrayList<ColorItemBean> = ArrayList()
        // Start and end arrays are paired by index; if their lengths differ, no item is made and
        // an empty list is returned rather than a partial one.
        if (startColors.size == endColors.size) {
            for (index in startColors.indices) {
                // Gradient items carry color 0, so isSameColor tells them apart by their start and
                // end colors alone.
                colorItemBeans.add(
                    ColorItemBean(
                        color = 0,
                        isGradients = true,
                        startColor = Color.parseColor(startColors[index]),
                        endColor = Color.parseColor(endColors[index])
                    )
                )
            }
        }
        return colorItemBeans
    }
    /*****************************  创建颜色对象 End  *******************************/

    /**
     * 保存文字颜色列表类型
     * @param position 列表类型
     */
    fun saveTextColorListType(position:Int){
        // The stored position is later passed straight to getColorItems by
        // getTextColorItems(context).
        EnToolMmkv.set(USER_INFO, TEXT_COLOR_LIST_TYPE, position)
    }

    /**
     * 获取文字颜色列表类型
     */
    fun getTextColorListType() = EnToolMmkv.get(USER_INFO, TEXT_COLOR_LIST_TYPE, 0) ?: 0

    /**
     * 保存描边颜色列表类型
     * @param position 列表类型
     */
    fun saveTextBorderColorListType(position:Int){
        // The border palette defaults to position 1, while text and background default to 0; this
        // holds both for the default argument and for the null fallback in its getter.
        EnToolMmkv.set(USER_INFO, TEXT_BORDER_COLOR_LIST_TYPE, position)
    }

    /**
     * 获取描边颜色列表类型
     */
    fun getTextBorderColorListType() = EnToolMmkv.get(USER_INFO, TEXT_BORDER_COLOR_LIST_TYPE, 1) ?: 1

    /**
     * 获取背景颜色列表类型
     */
    fun getBackgroundColorListType() = EnToolMmkv.get(USER_INFO, BACKGROUND_COLOR_LIST_TYPE, 0) ?: 0

    /**
     * 保存背景颜色列表类型
     * @param position 列表类型
     */
    fun saveBackgroundColorListType(position:Int){
        // The saved position feeds getBackgroundColorItems on its next call.
        EnToolMmkv.set(USER_INFO, BACKGROUND_COLOR_LIST_TYPE, position)
    }

    /**
     * 获取历史颜色列表，固定6个，空位以默认色填充
     */
    fun getHistoryColors(): Array<String> {
        // A null stored value becomes an empty array. For example, "#FF0000&&#00FF00" splits into
        // three entries, and the middle one is empty.
        val colorArray = getHistoryColor()?.split(Regex("&"))?.toTypedArray() ?: emptyArray()
        // The result always has six slots: empty entries and missing tail slots become "#333333",
        // and entries past the sixth are dropped. For the example above the output is #FF0000,
        // #333333, #00FF00, then three #333333.
        return Array(6) { index -> if (index < colorArray.size && !TextUtils.isEmpty(colorArray[index])) colorArray[index] else "#333333" }
    }

    /**
     * 获取保存历史颜色
     */
    private fun getHistoryColor() = EnToolMmkv.get(USER_INFO, HISTORY_COLOR, "")

    /**
     * 保存历史颜色
     */
    fun setHistoryColor(color:String){
        // The whole string is stored as given, so callers must join colors with "&" for
        // getHistoryColors to read them back.
        EnToolMmkv.set(USER_INFO, HISTORY_COLOR, color)
    }

}
