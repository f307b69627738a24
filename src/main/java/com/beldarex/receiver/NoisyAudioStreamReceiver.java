/*
 * Reacts to every broadcast it is registered for by handing PlayService.startCommand a fixed
 * music-stop action string; the intent's own contents are ignored.
 */
package com.beldarex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldarex.music.PlayService;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PlayService.startCommand(context, "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_STOP");
    }
}
