package hl.productor.aveditor.ffmpeg;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio merge job: tracks of AVClipItems mixed into one audio file of the given length, with
 * the output sample rate, channels and bit rate.
 */
@Keep
public class AudioMergeTaskDescriptor {
    public final String tmpDir;
    public final String urlOut;
    public final long durationUs;
    public final ArrayList<ArrayList<AVClipItem>> tracks = new ArrayList<>();
    public boolean normalAGC;
    public final AudioEncSetting audioEncSetting = new AudioEncSetting();

    public AudioMergeTaskDescriptor(String tmpDir, String urlOut, long durationUs) {
        this.tmpDir = tmpDir;
        this.urlOut = urlOut;
        this.durationUs = durationUs;
    }

    /** The subtitle audio's form (CommunityControl): output, length in ms, work folder. */
    public AudioMergeTaskDescriptor(String urlOut, long durationMs, String tmpDir) {
        this(tmpDir, urlOut, durationMs * 1000);
    }

    public AudioMergeTaskDescriptor addAudioTrack(List<AVClipItem> items) {
        if (items != null) {
            tracks.add(new ArrayList<>(items));
        }
        return this;
    }

    public AudioMergeTaskDescriptor normalAudioAGCType() {
        normalAGC = true;
        return this;
    }

    public AudioMergeTaskDescriptor setAudioOutputQuality(int sampleRate, int channels, long bitrate) {
        audioEncSetting.samplerate = sampleRate;
        audioEncSetting.channels = channels;
        audioEncSetting.bitrate = bitrate;
        return this;
    }
}
