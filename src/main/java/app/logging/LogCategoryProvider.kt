/*
 * Keeps logCategory in step with showLog: switching on asks the subclass for giveLogCategory(),
 * and switching off resets to LC_NONE.
 */
package app.logging

import com.obsavel.libgeneral.log.LogCategory

abstract class LogCategoryProvider {
    var logCategory = LogCategory.LC_NONE
    var showLog: Boolean = false
        set(open) {
            field = open
            logCategory = if (open) giveLogCategory() else LogCategory.LC_NONE
        }

    abstract fun giveLogCategory(): LogCategory
}
