/*
 * Callbacks through which PlayService reports a track's pause, resume, completion, stop, periodic
 * progress and buffering, each carrying the affected MusicInfoBean.
 */
package com.beldarex.music;

import android.media.MediaPlayer;

import com.beldarex.gsonentity.MusicInfoBean;

public interface OnPlayerEventListener {

    void onPlayerPause(MusicInfoBean music);

    void onPlayerResume(MusicInfoBean music);

    void onPlayerComplete(MusicInfoBean music);

    void onPlayerStop(MusicInfoBean music);

    void onPlayerPublish(MusicInfoBean musicInfoBean);

    void onBufferingUpdate(MediaPlayer mp, MusicInfoBean music);


}
