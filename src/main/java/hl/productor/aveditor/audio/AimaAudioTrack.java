/*
 * Wraps an Android AudioTrack for 16-bit PCM playback fed from native code. The constructor
 * allocates a direct buffer and hands it to native code with audioPlayPtr, and writeBuffer later
 * plays a byte range of that buffer. The track is created lazily by open(), which writeBuffer
 * calls on every write, so a pause() is undone by the next write. stop() or a failed open discards
 * the track, so the next open builds a fresh one. Each release runs on a separate
 * AudioReleaseThread.
 */
package hl.productor.aveditor.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import kotlin.reflect.AppStatics;

class AimaAudioTrack
{
	public AudioTrack audioTrack = null;
	public int bufferSize = 0;
	public int sampleRate = 44100;
	public int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
	public int frameSize = 0;
	public float volume = 1.0F;
	public final ByteBuffer directBuffer;

	@Keep
	public AimaAudioTrack(long audioPlayPtr, int sampleRate, int channelCount , int bufferFrameSize)
	{
		Thread.currentThread();
		// Any channel count other than 1 plays as stereo, while frameSize and the direct buffer
		// still use the given count at two bytes per sample.
		int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		int playBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		// The compound assignment multiplies by four and truncates back to int, so a reported
		// minimum of 3,000 bytes becomes a 12,000 byte track buffer.
		playBufSize *= 4.0;
		this.sampleRate = sampleRate;
		this.bufferSize = playBufSize;
		this.channelConfig = channelConfig;
		this.frameSize = channelCount * 2;
		// Holds bufferFrameSize frames; byteOffset plus sizeInBytes given to writeBuffer must stay
		// inside this capacity.
		directBuffer = ByteBuffer.allocateDirect(channelCount * 2 * bufferFrameSize);
		nCacheDirectBufferAddress(audioPlayPtr , directBuffer);
		directBuffer.capacity();
	}

	private native void nCacheDirectBufferAddress(long audioPlayPtr, ByteBuffer buffer);

	public final void releaseAudioTrack()
	{
		if (this.audioTrack != null)
		{
			final AudioTrack aTrack = this.audioTrack;
			// The field is cleared before the release starts, so later calls see no track and
			// open() builds a new one instead of touching the one being released.
			this.audioTrack = null;

			// The track is released on a background thread that counts down the latch
			final CountDownLatch latch = new CountDownLatch(1);
			// The thread counts the latch down once flush and release finish, whether or not they
			// throw.
			new AudioReleaseThread(aTrack, latch).start();
			AppStatics.h(latch, 2000L);
		}
	}

	@Keep
	public boolean flush()
	{
		if (this.audioTrack != null)
		{
			// AudioTrack.flush only discards queued data while the track is paused or stopped, so
			// the pause comes first; playback resumes on the next open().
			this.audioTrack.pause();
			this.audioTrack.flush();
		}

		return true;
	}

	@Keep
	public long getAudioTrackBufferSizeInUs()
	{
		long latencyUs;
		if (audioTrack != null)
		{
			// Uses the live track's frame count; for example, 3,528 frames at 44,100 Hz gives
			// 80,000 us.
			latencyUs = audioTrack.getBufferSizeInFrames() * 1_000_000L / sampleRate;
		}
		else
		{
			// Without a track the planned byte size is turned into frames first, so 14,112 bytes
			// at frameSize 4 is 3,528 frames; the 1_000_000L multiplier keeps the rest of the math
			// in long.
			latencyUs = bufferSize / frameSize * 1_000_000L / sampleRate;
		}

		return latencyUs;
	}

	@Keep
	public boolean open()
	{
		if (this.audioTrack == null)
		{
			if (this.audioTrack == null)
			{
				try
				{
					int tempSampleRate = sampleRate;
					int tempChannels = channelConfig;
					int tempBufSize = bufferSize;
					int nativeSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
					AudioAttributes audioAttributes = new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_MEDIA)
							.setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
							.build();

					AudioFormat audioFormat = new AudioFormat.Builder()
							.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
							.setSampleRate(tempSampleRate)
							.setChannelMask(tempChannels)
							.build();

					// The track buffer is bufferSize bytes from the constructor; MODE_STREAM means
					// data arrives through repeated write calls.
					this.audioTrack = new AudioTrack(audioAttributes, audioFormat, tempBufSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
				} catch (IllegalArgumentException e)
				{
					e.getMessage();
					e.getMessage();
					this.releaseAudioTrack();
					return false;
				}
			}

			// A track that was built but failed to initialize is released too, so every false
			// result leaves audioTrack null.
			if (this.audioTrack == null || this.audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
			{
				this.releaseAudioTrack();
				return false;
			}
		}

		if (this.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
		{
			try
			{
				if (this.audioTrack != null && this.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
					this.audioTrack.play();
				// Applies the stored volume, so a newly created track gets a level that
				// setStreamVolume set earlier, even while no track existed.
				this.setStreamVolume(this.volume);
			} catch (IllegalStateException e)
			{
				e.getMessage();
				e.getMessage();
				this.stop();
				return false;
			}

			// Returns true only when the track reports PLAYSTATE_PLAYING; otherwise stop()
			// releases it.
			if (this.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
			{
				this.audioTrack.getPlayState();

				this.stop();
				return false;
			}
		}

		return true;
	}

	@Keep
	public boolean pause()
	{
		if (this.audioTrack != null)
			this.audioTrack.pause();
		return true;
	}

	@Keep
	public boolean setStreamVolume(float volume)
	{
		// The value is stored even without a track so open() can apply it later; the same gain
		// goes to both channels.
		if (this.volume != volume)
		{
			this.volume = volume;
		}

		if (this.audioTrack != null)
			this.audioTrack.setStereoVolume(volume, volume);
		return true;
	}

	@Keep
	public boolean stop()
	{
		if (this.audioTrack != null)
		{
			this.audioTrack.getUnderrunCount();
		}

		this.releaseAudioTrack();
		return true;
	}

	@Keep
	public int writeBuffer(int byteOffset, int sizeInBytes)
	{
		if (!this.open())
		{
			return 0;
		}

		int written = 0;
		// Reading starts at byteOffset; position throws if the offset is past the buffer's
		// capacity.
		directBuffer.rewind();
		directBuffer.position(byteOffset);

		// Non-blocking, so the call returns at once with the bytes the track could accept, which
		// may be fewer than sizeInBytes; callers must handle a short count.
		written = this.audioTrack.write(directBuffer, sizeInBytes, AudioTrack.WRITE_NON_BLOCKING);
		// Clamps the result into 0..sizeInBytes, so a negative error code from write is reported
		// as 0 bytes written.
		written = Math.max(0, Math.min(sizeInBytes, written));
		SystemClock.elapsedRealtime();
		return written;
	}

}
