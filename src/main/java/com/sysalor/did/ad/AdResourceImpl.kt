/*
 * Answers the ad module's language hook by passing the application to
 * LanguageUtil.updateApplicationLanguage.
 */
package com.sysalor.did.ad

import com.sysalor.ad.adbase.interfaces.AdResource
import com.sysalor.did.App
import com.sysalor.did.utils.LanguageUtil

class AdResourceImpl : AdResource {
    override fun updateLanguage() {
        LanguageUtil.updateApplicationLanguage(App.app)
    }
}
