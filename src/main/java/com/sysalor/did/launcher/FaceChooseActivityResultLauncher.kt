/*
 * Pairs the base launcher with FaceChooseResultContract, sending an Intent and receiving an Intent
 * back.
 */
package com.sysalor.did.launcher

import android.content.Intent
import androidx.activity.result.ActivityResultCaller

class FaceChooseActivityResultLauncher(call: ActivityResultCaller) :
    BaseActivityResultLauncher<Intent, Intent>(
        call,
        FaceChooseResultContract()
    )
