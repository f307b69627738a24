/*
 * A thread whose run() does one of two jobs, chosen by kind, which is fixed by the constructor
 * used. Kind 0 flushes and releases an AudioTrack handed over by AimaAudioTrack and then signals
 * the given CountDownLatch; kind 1 works against an ApngSurfaceView.
 */
package hl.productor.aveditor.audio;

import app.billing.PurchaseHelper;

import android.graphics.Rect;
import android.media.AudioTrack;
import android.util.Log;

import androidx.fragment.app.u_2;

import com.apng.ApngSurfaceView;

import java.util.concurrent.CountDownLatch;

public final class AudioReleaseThread extends Thread
{
	public final int kind;
	public final Object target;
	public Object payload;

	/**
	 * The track travels in payload and the latch in target; run() casts both back for kind 0.
	 */
	public AudioReleaseThread(AudioTrack audioTrack, CountDownLatch latch)
	{
		super("AudioTrackReleaseThread");
		this.kind = 0;
		this.payload = audioTrack;
		this.target = latch;
	}
	public AudioReleaseThread(ApngSurfaceView apngSurfaceView)
	{
		super();
		this.kind = 1;
		this.target = apngSurfaceView;
		android.os.Process.setThreadPriority(-4);
	}


	@Override
	public final void run()
	{
		final Object target = this.target;
		switch (this.kind)
		{
			case 0:
				CountDownLatch latch = (CountDownLatch) target;
				AudioTrack audioTrack = (AudioTrack) this.payload;

				try
				{
					audioTrack.flush();
					audioTrack.release();
				} finally
				{
					// countDown sits in finally, so a waiter on the latch is let go even if flush
					// or release throws.
					latch.countDown();
				}

				break;
			default:
				int staticValue = ApngSurfaceView.c;
				PurchaseHelper bitmapRegionDecoder = new PurchaseHelper(21);
				new Rect();
				new Rect();
				payload = bitmapRegionDecoder;

				try
				{
					if (!this.isInterrupted())
					{
						try
						{
							u_2.x(((ApngSurfaceView) target).b.take());
						} catch (InterruptedException e)
						{
							staticValue = ApngSurfaceView.c;
							Log.getStackTraceString(e);
							return;
						}
						throw null;
					}
				} finally
				{
					((PurchaseHelper) payload).getClass();
				}
		}
	}
}
