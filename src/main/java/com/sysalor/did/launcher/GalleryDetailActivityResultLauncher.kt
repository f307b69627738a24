/*
 * Binds GalleryDetailActivityResultContract to the shared launcher; callers pass and receive raw
 * Intents.
 */
package com.sysalor.did.launcher

import android.content.Intent

import androidx.activity.result.ActivityResultCaller

class GalleryDetailActivityResultLauncher(caller: ActivityResultCaller) :
    BaseActivityResultLauncher<Intent, Intent>(caller, GalleryDetailActivityResultContract())
