/*
 * A player listener that keeps a VideoMediaHolder's playing flag, restartPending flag and overlay
 * icon in step with playback, then calls StudioPreviewAdapter.startChipAnimation with the holder,
 * callback and autoPlay flag.
 */
package com.sysalor.quickart.ui.activity.studio;

import com.sysalor.quickart.R;
import com.sysalor.quickart.view.exo.ExoListener;

public final class StudioPlayerControlListener implements ExoListener {
    public final Runnable callback;
    public final VideoMediaHolder host;
    public final boolean autoPlay;

    public StudioPlayerControlListener(VideoMediaHolder holder, Runnable callback, boolean shouldAutoPlay) {
        this.host = holder;
        this.autoPlay = shouldAutoPlay;
        this.callback = callback;
    }

    @Override
    public final void onEnded() {
        VideoMediaHolder holder = this.host;
        holder.playing = false;
        // restartPending is set only here and cleared only in onPlay.
        holder.restartPending = true;
        // The play icon replaces the pause icon once playback has ended.
        holder.overlayPlayBtn.setImageResource(R.drawable.vector_play_01);
        StudioPreviewAdapter.startChipAnimation(this.host, this.callback, this.autoPlay);
    }

    @Override
    public final void onPlay() {
        VideoMediaHolder holder = this.host;
        holder.playing = true;
        holder.restartPending = false;
        holder.overlayPlayBtn.setImageResource(R.drawable.vector_pause);
        // All three events end with this same call, so the chip animation refreshes after each
        // state change.
        StudioPreviewAdapter.startChipAnimation(this.host, this.callback, this.autoPlay);
    }

    @Override
    public final void onPause() {
        // A pause leaves restartPending as it was, so an earlier end is still recorded.
        this.host.playing = false;
        VideoMediaHolder videoHolder = this.host;
        videoHolder.overlayPlayBtn.setImageResource(R.drawable.vector_play_01);
        StudioPreviewAdapter.startChipAnimation(this.host, this.callback, this.autoPlay);
    }
}
