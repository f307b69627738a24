package hl.productor.aveditor.ffmpeg;

import androidx.annotation.Keep;

/**
 * Audio encoder settings of an export or job; 0 leaves the encoder's default.
 */
@Keep
public class AudioEncSetting {
    public int samplerate = 44100;
    public int channels = 2;
    public long bitrate = 0;
}
