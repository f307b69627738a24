package hl.productor.aveditor.ffmpeg;

import androidx.annotation.Keep;

/**
 * One audio source of an AudioMergeTaskDescriptor: a file placed on the timeline (ms), with an
 * optional trim (ms), volume, speed, loop and fades.
 */
@Keep
public class AVClipItem {
    public final String url;
    public final long durationMs;
    public final int type;
    public long timelineStartMs;
    public long timelineEndMs;
    public boolean trim;
    public long trimStartMs;
    public long trimEndMs;
    public float volume = 1f;
    public boolean fadeVolume;
    public float speed = 1f;
    public boolean loop;
    public long fadeInMs;
    public long fadeOutMs;

    public AVClipItem(String url, int type) {
        this(url, 0, type);
    }

    public AVClipItem(String url, long durationMs, int type) {
        this.url = url;
        this.durationMs = durationMs;
        this.type = type;
    }

    public long getEndTimeMs() {
        return timelineEndMs;
    }

    public AVClipItem setTimeLine(long startMs, long endMs) {
        timelineStartMs = startMs;
        timelineEndMs = endMs;
        return this;
    }

    public AVClipItem setTrim(boolean trim, long startMs, long endMs) {
        this.trim = trim;
        trimStartMs = startMs;
        trimEndMs = endMs;
        return this;
    }

    public AVClipItem setVolume(float volume, boolean fade) {
        this.volume = volume;
        this.fadeVolume = fade;
        return this;
    }

    public AVClipItem setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public AVClipItem setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public AVClipItem setFadeInOutMs(long fadeInMs, long fadeOutMs) {
        this.fadeInMs = fadeInMs;
        this.fadeOutMs = fadeOutMs;
        return this;
    }
}
