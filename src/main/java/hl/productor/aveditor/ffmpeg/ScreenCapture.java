/*
 * Captures microphone and app-playback audio as 16-bit stereo PCM and hands each chunk to native
 * code. startAudio opens and starts one AudioRecord per enabled source and stores it in micAudio
 * or appAudio. readAudio is then polled per source: it fills that source's buffer and passes it to
 * dispatchAudio, which stamps it in microseconds and calls nOnReadAudioData. stopAudio, also run
 * from finalize, stops and releases both recorders and clears the fields, so readAudio afterwards
 * only returns its fallback interval.
 */
package hl.productor.aveditor.ffmpeg;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.Keep;

import com.sysalor.quickart.ui.activity.report.EditorCropViews;

import java.nio.ByteBuffer;

import common.AIEditorActivityCompanion;
import common.NativePointsRepository;

public class ScreenCapture {

    public final boolean micEnabled;
    public final boolean appEnabled;
    public final int sampleRate;
    /**
     * Each stays null until startAudio opens the matching recorder, and becomes null again after
     * stopAudio; readAudio treats null as nothing to read.
     */
    public AIEditorActivityCompanion micAudio = null;
    public AIEditorActivityCompanion appAudio = null;

    /**
     * Receives one chunk: nSamples is a byte count into data, and audioTs is the microsecond
     * timestamp set by dispatchAudio.
     */
    private native void nOnReadAudioData(long nativePtr, boolean isApp, int sampleRate, int channelConut, int pcm16Bit, long audioTs, ByteBuffer data, int nSamples);

    @Keep
    public ScreenCapture(int width, int height, int rotateDegress, boolean captureMic, boolean captureInternalAudio, int audioFrameRate) {
        micEnabled = captureMic;
        appEnabled = captureInternalAudio;
        sampleRate = audioFrameRate;
    }

    /**
     * Returns a microsecond interval: the source's readIntervalUs after a read attempt, or 25000
     * when the source is missing or not recording.
     */
    @Keep
    private long readAudio(long nativePtr, boolean isApp) {
        AIEditorActivityCompanion audio = isApp ? appAudio : micAudio;
        if (null != audio && audio.record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            ByteBuffer buf = audio.buffer;
            // Resets the position to 0 so each call overwrites the shared buffer from its start.
            buf.rewind();
            // dispatchAudio sets variableLength after its first non-empty chunk, so only reads
            // before that go through the blocking loop below.
            if (audio.variableLength) {//variant pcm len
                audio.readBuffer = null;
                // Takes whatever bytes are ready, up to the buffer's capacity, without waiting; a
                // zero or negative result is dropped by dispatchAudio.
                int nSamples = audio.record.read(buf, buf.capacity(), AudioRecord.READ_NON_BLOCKING);
                dispatchAudio(nativePtr, isApp, audio, nSamples);
            } else {
                // minSamples and nSamples hold byte counts, with framesPerRead frames of
                // bytesPerFrame bytes each.
                int minSamples = audio.framesPerRead * audio.bytesPerFrame;
                int nSamples = 0;
                do {
                    // AudioRecord.read into a ByteBuffer needs a direct buffer, so a missing or
                    // wrongly sized staging buffer is reallocated.
                    if (null == audio.readBuffer || audio.readBuffer.capacity() != minSamples) {
                        audio.readBuffer = ByteBuffer.allocateDirect(minSamples);
                    }
                    audio.readBuffer.rewind();
                    long begin = System.nanoTime();
                    int n = audio.record.read(audio.readBuffer, minSamples);
                    long cost = System.nanoTime();
                    cost = (cost - begin) / 1000;//read cost in microseconds
                    if (n >= 0) {
                        // Rewinding and limiting to n makes put copy only the bytes just read,
                        // placing them after the bytes from earlier passes.
                        audio.readBuffer.rewind();
                        audio.readBuffer.limit(n);
                        nSamples += n;

                        buf.put(audio.readBuffer);
                        int frames = n / audio.bytesPerFrame;
                        long tr = (long) frames * 1000000 / sampleRate;
                        // Example: 44100 Hz with 1024 frames of 4 bytes gives minSamples 4096 and
                        // tr 23219 us, so another pass follows only when a full chunk returned
                        // within 5804 us and at least 4096 bytes remain in buf, which keeps the
                        // next put from overflowing.
                        if (n >= minSamples && (cost * 4 <= tr && buf.capacity() - nSamples >= minSamples)) {
                            //keep reading while full chunks arrive quickly and the buffer still has room
                            continue;
                        }
                    }
                    // A short or failed read ends the loop, and a negative n adds nothing to
                    // nSamples.
                    break;
                } while (true);
                dispatchAudio(nativePtr, isApp, audio, nSamples);
            }

            return audio.readIntervalUs;
        }
        return 1000 * 25;
    }

    @SuppressLint("MissingPermission")
    @Keep
    private boolean startAudio() {
        // Each source is opened independently: on failure the error is printed and the half-built
        // recorder released, leaving that field null, and the method still returns true.
        if (micEnabled) {
            int inBufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            int nUseBufSize = inBufSize * 4;
            AudioRecord audioRecord = null;
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, nUseBufSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new RuntimeException("MicRecord state is not INITIALIZED");
                }
                audioRecord.startRecording();
                micAudio = new AIEditorActivityCompanion("mic", audioRecord, inBufSize, nUseBufSize);
            } catch (Throwable e) {
                e.printStackTrace();
                if (null != audioRecord) {
                    audioRecord.release();
                }
            }
        }
        // Playback capture needs API 29 (Android Q); on older versions appAudio stays null.
        if (appEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int inBufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            int nUseBufSize = inBufSize * 4;
            AudioRecord audioRecord = null;
            try {
                EditorCropViews.beginPlaybackCapture();
                AudioPlaybackCaptureConfiguration.Builder builder = EditorCropViews.createPlaybackCaptureBuilder();
                EditorCropViews.configurePrimaryUsage(builder);
                EditorCropViews.configureSecondaryUsage(builder);
                EditorCropViews.configureTertiaryUsage(builder);
                audioRecord = new AudioRecord.Builder()
                        .setAudioPlaybackCaptureConfig(builder.build())
                        .setBufferSizeInBytes(nUseBufSize)
                        .setAudioFormat(new AudioFormat.Builder()
                                .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(sampleRate)
                                .build())
                        .build();
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new RuntimeException("MicRecord state is not INITIALIZED");
                }
                audioRecord.startRecording();
                appAudio = new AIEditorActivityCompanion("app", audioRecord, inBufSize, nUseBufSize);
            } catch (Throwable e) {
                e.printStackTrace();
                if (null != audioRecord) {
                    audioRecord.release();
                }
            }
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    @Keep
    private boolean startOrUpdateScreen(Surface surface, SurfaceTexture surfaceTexture, int flingVertical) {
        if (flingVertical != AVRecordSetting.kOrientation_90) {
            byte kOrientation_270 = AVRecordSetting.kOrientation_270;
        }
        new NativePointsRepository(this);
        new Handler(Looper.getMainLooper());
        throw null;
    }

    @Keep
    private void stopScreen() {
    }

    @Keep
    private void stopAudio() {
        if (null != micAudio) {
            // Stop comes before release, and nulling the field makes later reads and repeated
            // calls skip this source.
            micAudio.record.stop();
            micAudio.record.release();
            micAudio = null;
        }
        if (null != appAudio) {
            appAudio.record.stop();
            appAudio.record.release();
            appAudio = null;
        }
    }

    public final void dispatchAudio(long nativePtr, boolean isApp, AIEditorActivityCompanion audio, int nSamples) {
        if (nSamples > 0) {
            int frames = nSamples / audio.bytesPerFrame;
            // Chunk length in microseconds: frames times 1000000 divided by sampleRate, with the
            // multiply done in long.
            long tr = (long) frames * 1000000 / sampleRate;

            audio.variableLength = true;
            long dwEnd = System.nanoTime() / 1000;
            dwEnd -= tr;
            long dwOffset = 2 * audio.lastDurationUs / 3;//多次读，中间帧向前面的帧对齐
            // The stamp is the larger of the chunk's estimated start (now minus its duration) and
            // the previous stamp plus two-thirds of the previous duration; for example, a previous
            // stamp of 1000000 with a duration of 23219 us gives at least 1015479.
            audio.lastTimestampUs = Math.max(audio.lastTimestampUs + dwOffset, dwEnd);
            audio.lastDurationUs = tr;
            AudioRecord audioRecord = audio.record;
            nOnReadAudioData(nativePtr, isApp, audioRecord.getSampleRate(), audioRecord.getChannelCount(), (int) audio.pcmFormat, audio.lastTimestampUs, audio.buffer, nSamples);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        stopScreen();
        stopAudio();
        super.finalize();
    }
}
