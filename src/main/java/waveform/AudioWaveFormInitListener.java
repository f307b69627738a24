package waveform;

import hl.productor.aveditor.ffmpeg.AudioWaveForm;

/** Told when an engine AudioWaveForm finished reading its source, or failed to. */
public interface AudioWaveFormInitListener {
    void onInited(AudioWaveForm waveForm);

    void onAudioWaveError(AudioWaveForm waveForm, String message);
}
