package com.sysalor.did.utils.ump

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * The consent check of the second program (Google's User Messaging Platform): refresh the consent
 * information, show the form where it is required, then report its error (null when none).
 */
object UMP {
    private var consentInformation: ConsentInformation? = null

    fun check(activity: Activity, callback: (FormError?) -> Unit) {
        val info = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation = info
        info.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError -> callback(formError) }
        }, { formError -> callback(formError) })
    }

    /** Whether ads may be requested (consent given or not required). */
    fun isAgree(): Boolean = consentInformation?.canRequestAds() == true
}
