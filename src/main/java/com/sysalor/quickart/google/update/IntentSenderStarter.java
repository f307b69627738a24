package com.sysalor.quickart.google.update;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.play.core.common.IntentSenderForResultStarter;

/**
 * Implements the Play Core starter used to launch an IntentSender for a result, passing all seven
 * arguments unchanged to UpdateServiceImpl$check$2.a.
 */
public final class IntentSenderStarter implements IntentSenderForResultStarter {
    @Override
    public final void startIntentSenderForResult(IntentSender intent, int requestCode,
                                                 Intent fillInIntent, int flagsMask, int flagsValue, int extraFlags, Bundle options) {
        UpdateServiceImpl$check$2.a(intent, requestCode, fillInIntent, flagsMask, flagsValue, extraFlags, options);
    }
}
