/*
 * Decides whether text needs translating by running ML Kit language identification and suspending
 * until the task reports a result.
 */
package com.sysalor.quickart.utils

import com.google.mlkit.nl.languageid.LanguageIdentification
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object LanguageCheckUtil {
    suspend fun checkNeedTranslate(text: String): Boolean {
        return suspendCoroutine { continuation ->
            val identifier = LanguageIdentification.getClient()
            identifier
                .identifyLanguage(text)
                .addOnCompleteListener { identifier.close() }
                .addOnSuccessListener { languageCode ->
                    if (languageCode != "en") {
                        continuation.resume(true)
                    } else {
                        continuation.resume(false)
                    }
                }
                .addOnFailureListener {
                    // A failed identification also means translate, so only text identified as
                    // English returns false.
                    continuation.resume(true)
                }
        }
    }
}
