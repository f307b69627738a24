package com.sysalor.did.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Opens the photo cropped into an avatar (ImgChooseActivity) with the extras and data of the given intent; its answer is the
 * result intent, or null when the page was left without one.
 */
public class ImgChooseResultContract extends ActivityResultContract<Intent, Intent> {
    @Override
    public Intent createIntent(Context context, Intent input) {
        return new Intent(input).setClass(context, com.sysalor.did.gallery.ui.activity.ImgChooseActivity.class);
    }

    @Override
    public Intent parseResult(int resultCode, Intent intent) {
        return resultCode == Activity.RESULT_OK ? intent : null;
    }
}
