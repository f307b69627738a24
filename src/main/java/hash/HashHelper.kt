package hash

import app.logging.LogCategoryProvider
import com.obsavel.libgeneral.log.LogCategory

/** The hex digits and the log source of the hash helpers (AppUtils.md5Short). */
object HashHelper {
    @JvmField
    val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    @JvmStatic
    val logger: LogCategoryProvider = object : LogCategoryProvider() {
        override fun giveLogCategory(): LogCategory = LogCategory.LC_TOOL_STRING
    }
}
