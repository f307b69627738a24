/*
 * Immutable value type for a video's width, height, frame rate and duration in milliseconds, with
 * equality, hashing and text all built from the four fields.
 */
package com.sysalor.quickart.ui.activity.gallery;

import androidx.fragment.app.u_2;
import androidx.privacysandbox.ads.adservices.java.internal.StringJoins;

public final class VideoMeta {
    public final int width;
    public final int height;
    public final int frameRate;
    public final long durationMs;

    /**
     * The constructor takes durationMs first, unlike the field and toString order, so positional
     * callers must pass the duration before the width.
     */
    public VideoMeta(long durationMs, int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.durationMs = durationMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoMeta)) {
            return false;
        }
        VideoMeta other = (VideoMeta) obj;
        if (this.width != other.width) {
            return false;
        }
        if (this.height != other.height) {
            return false;
        }
        if (this.frameRate != other.frameRate) {
            return false;
        }
        return this.durationMs == other.durationMs;
    }

    @Override
    public final int hashCode() {
        // Chains width, height and frameRate through u_2.b with 31 and adds Long.hashCode of
        // durationMs, which mixes its high and low 32 bits into the int.
        int hash = Integer.hashCode(this.width) * 31;
        int withHeight = u_2.b(this.height, hash, 31);
        int withFrameRate = u_2.b(this.frameRate, withHeight, 31);
        return Long.hashCode(this.durationMs) + withFrameRate;
    }

    @Override
    public final String toString() {
        return StringJoins.finish(new StringBuilder("VideoMeta(width=")
                .append(this.width).append(", height=").append(this.height).append(", frameRate=").append(this.frameRate).append(", durationMs="), this.durationMs, ")");
    }
}
