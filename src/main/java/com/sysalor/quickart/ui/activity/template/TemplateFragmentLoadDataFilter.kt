/*
 * Acts as a predicate over materials. It is true only when the multi-parameter function equals
 * "extend", ignoring case, and the first JSON url is blank.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.model.MaterialBean

/**
 * Matches "extend" materials whose first JSON url is blank.
 */
object TemplateFragmentLoadDataFilter : Function1<MaterialBean, Boolean> {

    /**
     * A null multiPara or null function makes the case-insensitive comparison fail, so such
     * materials return false.
     */
    override fun invoke(it: MaterialBean): Boolean {
        return if (!"extend".equals(
                it.multiPara?.function,
                ignoreCase = true
            )
        ) {
            false
        } else {
            if ("extend".equals(
                    it.multiPara?.function,
                    ignoreCase = true
                )
            ) {
                // The first url comes from the material's own helper.
                val firstJsonUrl = it.getFirstUrl(it.jsonUrlList)
                firstJsonUrl.isBlank()
            } else true
        }
    }
}
