package kotlinx.coroutines;

import hl.productor.aveditor.ffmpeg.AudioWaveForm;

import waveform.AudioWaveFormInitListener;

/**
 * A runnable posted to the main looper; kind picks the body. Kind 5 is an
 * engine AudioWaveForm's error: its init listener (if any) hears onAudioWaveError with the
 * engine's detail text.
 */
public final class AudioWaveErrorRunnable implements Runnable {
    private final Object target;
    private final int kind;
    private final Object value;
    private final boolean flag;

    public AudioWaveErrorRunnable(Object target, int kind, Object value, boolean flag) {
        this.target = target;
        this.kind = kind;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (kind == 5) {
            AudioWaveForm waveForm = (AudioWaveForm) target;
            AudioWaveFormInitListener listener = waveForm.initListener;
            if (listener != null) {
                listener.onAudioWaveError(waveForm, (String) value);
            }
        }
    }
}
