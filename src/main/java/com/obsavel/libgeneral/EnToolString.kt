/*
 * Stateless string and array helpers: stripping characters, membership tests on string arrays,
 * array concatenation, token counting, hex formatting of bytes and readable file sizes. Each
 * function works only on its arguments, and they share no state.
 */
package com.obsavel.libgeneral

import android.text.TextUtils
import app.logging.LogCategoryProvider
import com.obsavel.libgeneral.log.LogCategory
import java.util.Arrays
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

object EnToolString : LogCategoryProvider() {

    override fun giveLogCategory(): LogCategory {
        return LogCategory.LC_TOOL_STRING
    }

    /**
     * 去除字符串中所有 '\u0000' 的字符
     */
    fun removeAllMinEmptyChar(value: String): String {
        // Null cannot reach this check, so it only returns an empty input unchanged.
        if (TextUtils.isEmpty(value)) {
            return value
        }
        val sb = StringBuilder(value.length)
        for (i in 0 until value.length) {
            if (value[i].code != 0) {
                sb.append(value[i])
            }
        }
        return sb.toString()
    }

    fun isSpace(s: String?): Boolean {
        // Null counts as blank, and so does an empty string, because the loop never runs.
        if (s == null) return true
        var i = 0
        val len = s.length
        while (i < len) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
            ++i
        }
        return true
    }

    @Throws(PatternSyntaxException::class)
    fun filter(str: String): String {
        // The class holds ASCII and full-width punctuation; a hyphen, an underscore and an ASCII
        // double quote are not in it, so they survive. The pattern is compiled anew on each call.
        val regEx = "[`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
        val p = Pattern.compile(regEx)
        val m = p.matcher(str)
        return m.replaceAll("").trim()
    }

    fun belongToArray(array: Array<String>?, str: String?): Boolean{
        var result = false
        if(array != null && str != null) {
            loop@ for (arg in array) {
                // Only the candidate is trimmed, of every char up to ' ', and array entries are
                // compared as stored. For example, ["a"] with " a " gives true, but [" a"] with
                // "a" gives false.
                if (arg == str.trim { it <= ' ' }) {
                    result = true
                    break@loop
                }
            }
        }
        return result
    }

    fun belongToIgnoreCase(array: Array<String>?, str: String?): Boolean{
        var result = false
        if(array != null && str != null) {
            loop@ for (arg in array) {
                // Same rule as belongToArray, but the comparison ignores case.
                if (arg.equals(str.trim { it <= ' ' }, true)) {
                    result = true
                    break@loop
                }
            }
        }
        return result
    }

    fun concatAll(first: Array<String>, vararg rest: Array<String>): Array<String> {
        var totalLength = first.size
        for (array in rest) {
            totalLength += array.size
        }
        // copyOf pads with nulls up to the total length, and the loop then fills the gaps. For
        // example, sizes 2, 3 and 1 give a total of 6, with copies placed at offsets 2 and 5.
        val result = Arrays.copyOf(first, totalLength)
        var offset = first.size
        for (array in rest) {
            System.arraycopy(array, 0, result, offset, array.size)
            offset += array.size
        }
        return result
    }

    /**
     * 根据字符串分隔符分隔字符串，获取当前包含字符串的个数
     */
    fun getTokenCount(str: String?, token: String): Int {
        if (str.isNullOrEmpty()) return 0
        // Kotlin split treats the token literally, not as a regex, so the result is the count of
        // token occurrences: "a,b,c" with "," gives three parts, so 2.
        val rst = str.split(token)
        return if (rst.isNotEmpty()) rst.size - 1 else 0
    }

    fun replaceBlank(str: String?): String? {
        if (str == null) {
            return null
        }
        // Tabs, CR and LF are removed everywhere, then control chars and spaces are trimmed from
        // the ends only, so inner spaces stay.
        val p = Pattern.compile("[\t\r\n]")
        val m = p.matcher(str)
        return m.replaceAll("").trim { it <= ' ' }
    }

    fun toHexString(src: Byte): String {
        val sb = StringBuilder("")
        // Masking stops the sign from extending negative bytes: -1 becomes 255, giving "ff", and
        // 10 gives "a", padded to "0a".
        val result = src.toInt() and 0xFF
        val hex = Integer.toHexString(result)
        if (hex.length < 2) {
            sb.append(0)
        }
        sb.append(hex)
        return sb.toString()
    }

    fun toHexString(src: ByteArray?): String? {
        // Null or empty input gives null rather than "".
        if (src == null || src.isEmpty()) {
            return null
        }
        val sb = StringBuilder("")
        for (element in src) {
            val result = element.toInt() and 0xFF
            val hex = Integer.toHexString(result)
            if (hex.length < 2) {
                sb.append(0)
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    /**
     * 转换文件大小
     */
    fun formatFileSize(length: Long): String {
        val MB = 1024 * 1024L
        val KB = 1024L
        // Integer division truncates, so 1536 gives "1KB" and 1048575 gives "1023KB". A negative
        // length such as -5 gives "-5B".
        return when {
            length >= MB -> {
                length.div(MB).toString() + "MB"
            }
            length >= KB -> {
                length.div(KB).toString() + "KB"
            }
            length < 1024 -> {
                length.toString() + "B"
            }
            else -> {
                "0KB"
            }
        }
    }
}
