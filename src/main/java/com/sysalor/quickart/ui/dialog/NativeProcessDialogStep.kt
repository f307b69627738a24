/*
 * Steps of the processing dialog, each pairing a title and a content string resource. Every step
 * uses the same title, n_ai_creating; only the content text differs between steps.
 */
package com.sysalor.quickart.ui.dialog

import androidx.annotation.StringRes
import com.sysalor.quickart.R

enum class NativeProcessDialogStep(@StringRes val titleRes: Int, @StringRes val contentRes: Int) {
    CREATING(R.string.n_ai_creating, R.string.hp349),
    UPLOADING(R.string.n_ai_creating, R.string.n_image_uploading),
    BACKGROUND(R.string.n_ai_creating, R.string.n_1_dealer_process_background),
    ALMOST_DONE(R.string.n_ai_creating, R.string.n_its_done_soon),
    DOWNLOADING(R.string.n_ai_creating, R.string.n_image_downloading),
    LOADING(R.string.n_ai_creating, R.string.n_processing),
}
