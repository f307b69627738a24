/*
 * Holds string constants used as SharedPreferences keys and Intent extra names.
 */
package com.sysalor.did.utils

object SPKeys {
    const val SP_FIRST_ENTER_FACE_PREVIEW = "sp_first_enter_face_preview"
    const val SP_PAY_SUCCESS = "sp_pay_success"

    const val INTENT_CLICK_POSITION = "intent_click_position"
    const val VALUE_EVENT = "value_event"
}
