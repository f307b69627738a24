/*
 * Pairs ImgChooseResultContract with the shared launcher; launch input and result are both
 * Intents.
 */
package com.sysalor.did.launcher

import android.content.Intent

import androidx.activity.result.ActivityResultCaller

class ImgChooseActivityResultLauncher(call: ActivityResultCaller) : BaseActivityResultLauncher<Intent, Intent>(
    call, ImgChooseResultContract()
)
