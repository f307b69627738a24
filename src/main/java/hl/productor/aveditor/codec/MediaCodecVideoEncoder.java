/*
 * Drives an Android MediaCodec encoder, HEVC or AVC, that is fed through an input Surface drawn by
 * an EGL context, and hands the encoded output to native code identified by nativeContext. The
 * expected order is startEncode, then createEglContext on the drawing thread, then repeated
 * encodeFrame and deliverEncodedImage calls, then release. encodeFrame and deliverEncodedImage
 * share two things: frameLimiter, which bounds how many frames are in flight, and the timestamps
 * deque, which pairs each submitted timestamp with an output packet in order. The first failure is
 * stored in error and reported through nativeReportError with -1, and after that every encode and
 * deliver call returns false.
 */
package hl.productor.aveditor.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.Keep;

import com.android.billingclient.api.I_2;

import hl.productor.aveditor.ffmpeg.VideoEncSetting;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import kotlin.reflect.AppStatics;

import kotlinx.coroutines.android.d;

import egl.EglCoreBuilder;
import egl.ProcessDialogDismissListener;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaCodecVideoEncoder {

    public MediaCodec mediaCodec;
    public ByteBuffer[] outputBuffers;
    public Surface inputSurface;


    /**
     * Opaque handle passed back on every native callback; it never changes, even after release.
     */
    public final long nativeContext;
    /**
     * Once a failed encode or deliver sets this, both of those methods return false at entry;
     * release leaves it set.
     */
    public Exception error = null;

    public VideoEncSetting encSetting;
    public final boolean verifyFrameCount;
    public final boolean useInputSurface = true;
    public ProcessDialogDismissListener  eglCore;
    public long encodeFrameCount = 0;
    public long encodePacketCount = 0;
    public long zeroSizePacketCount = 0;
    /**
     * Read from getOutputBuffers after start and refreshed when the codec reports changed buffers;
     * encodeFrame derives its in-flight cap from this value.
     */
    public int outputBufferCount = 0;

    public final I_2 frameLimiter = new I_2(2);
    /**
     * encodeFrame fills this in submission order and deliverEncodedImage drains it from the head,
     * so the Nth non-empty packet gets the Nth submitted timestamp as its pts.
     */
    public final LinkedBlockingDeque<Long> timestamps = new LinkedBlockingDeque<Long>();
    @Keep
    public MediaCodecVideoEncoder(long context, boolean verifyFrameCount)
    {
        this.nativeContext = context;
        this.verifyFrameCount = verifyFrameCount;
    }

    @Keep
    public boolean createEglContext()
    {
        boolean                     success = false;
        // The Surface exists only after startEncode succeeds, so a call made before that returns
        // false.
        if(inputSurface == null) return success;

        if(eglCore == null)
        {
            try
            {
                EglCoreBuilder coreInput = ProcessDialogDismissListener.newBuilder();
                coreInput.colorBits = 8;
                coreInput.recordable = true;
                // An EGL 3 context is tried first, and any exception falls back to version 2; if
                // both fail, false is returned and eglCore stays null.
                coreInput.setVersion(3);
                eglCore = ProcessDialogDismissListener.create(coreInput);
            }catch (Exception e)
            {
                try
                {
                    EglCoreBuilder coreInput = ProcessDialogDismissListener.newBuilder();
                    coreInput.colorBits = 8;
                    coreInput.recordable = true;
                    coreInput.setVersion(2);
                    eglCore = ProcessDialogDismissListener.create(coreInput);
                }catch (Exception e2)
                {

                    return  success;
                }
            }


            // The surface is attached only when the core is first built; later calls just make the
            // existing context current on the calling thread.
            eglCore.attachSurface(inputSurface);
        }
        eglCore.makeCurrent();
        success = true;
        return success;
    }

    @Keep
    public void detachEglContext()
    {
        if(eglCore != null)
            eglCore.detachCurrent();
    }

    @Keep
    public boolean startEncode(Object obj)
    {
        String                                  mime;
        VideoEncSetting                         setting;

        boolean                                 success = false;

        setting = (VideoEncSetting)obj;
        encSetting = setting;
        // Any codec name other than libx265 selects the AVC mime type.
        boolean isHevc = TextUtils.equals("libx265", setting.codecname);
        int width = setting.width;
        int height = setting.height;
        long hwbitrate = setting.hwbitrate;
        int framerate = setting.framerate;
        float gopLengthInSeconds = setting.gopsec;
        int rcModeInt = setting.rcmode;
        if(isHevc)
            mime = "video/hevc";
        else
            mime = "video/avc";
        Range<Integer> qpRange = new Range<>(0, 0);
        Range<Integer> bitrateRange = new Range<>(0, 0);
        try
        {
            // A failure here returns false without calling release or nativeReportError, unlike
            // the configure failures below.
            mediaCodec = MediaCodec.createEncoderByType(mime);
        }
        catch(Exception e)
        {
            return success;
        }
        MediaFormat 		mediaFormat = MediaFormat.createVideoFormat(mime, encSetting.width, encSetting.height);

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The bitrate is narrowed to int and gopsec is truncated, so a GOP of 0.5 seconds becomes
        // an I-frame interval of 0.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int)encSetting.hwbitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, encSetting.framerate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,(int) encSetting.gopsec);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0);
        mediaFormat.setInteger(MediaFormat.KEY_PROFILE, isHevc ? MediaCodecInfo.CodecProfileLevel.HEVCProfileMain : MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        mediaFormat.toString();
        try
        {
            // levels are tried from highest to lowest until configure succeeds
            int[]					mediaCodecProfileLevels = isHevc ? new int[]{
                    MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6,
                    MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5,
                    MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4,
                    MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3
            } : new int[]{
                    131072,
                    16384,
                    2048,
                    256
            };

            int    					currentIndex = 0;
            success = false;
            android.media.MediaCodec codec = mediaCodec;
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            // A failed configure is swallowed and the next lower level is tried; the loop stops at
            // the first level the codec accepts, and VBR mode is set for every attempt.
            for(currentIndex = 0; currentIndex < Math.min(4,4) ; currentIndex++)
            {
                mediaFormat.setInteger(MediaFormat.KEY_LEVEL, mediaCodecProfileLevels[currentIndex]);
                try
                {
                    codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    success = true;
                    break;
                }catch (Exception e)
                {

                }
            }
            if(!success)
            {
                mediaFormat.toString();
                throw new Exception("configure mediacodec failed");
            }
            mediaFormat.toString();
            if(useInputSurface)
                inputSurface = mediaCodec.createInputSurface();
            mediaCodec.start();
            outputBuffers = mediaCodec.getOutputBuffers();
            outputBufferCount = outputBuffers.length;
        }catch (Exception e)
        {
            // Any failure in configure or start tears down the partly built codec and reports -1.
            release();
            nativeReportError(nativeContext, -1);
            return false;
        }

        return true;
    }

    /** 向MediaCodec 提交编码图片及其时间戳
     * @param timestampUs 图片的时间戳，单位是微秒
     * @param endOfStream 是否是结束帧，true时不拷贝图片
     * @return true表示提交成功，其中不包括编码成功。
     */
    @Keep
    public boolean encodeFrame(long timestampUs, boolean endOfStream)
    {
        // mediaCodec is null before startEncode and after release, and eglCore is null until
        // createEglContext succeeds.
        if(mediaCodec == null || eglCore == null || error != null)
            return false;

        if(endOfStream)
        {
            // End of stream only signals the codec; no frame is drawn, counted or timestamped.
            mediaCodec.signalEndOfInputStream();
            return true;
        }
        try
        {

            int framerate = encSetting.framerate;
            // The cap never falls below 3: with 8 output buffers it is 7, and with 2 buffers it is
            // still 3.
            int max_frame_count = Math.max(3, outputBufferCount - 1);

            I_2 limiter = frameLimiter;

            boolean interrupted = false;
            Object                                  lock = limiter.c;
            // At 30 fps this gives 33 ms, which is the budget for the whole wait loop; a framerate
            // of zero makes this division throw ArithmeticException, which the catch below records
            // as an error.
            long timeoutMs = 1000/framerate;
            long started;
            long elapsed;
            synchronized(lock) {
                // Waits on limiter.c while limiter.b is above the cap, subtracting each wait's
                // measured time from the budget; an interrupt skips the subtraction and the loop
                // keeps waiting, and the interrupt flag is restored afterwards.
                while (limiter.b > max_frame_count && timeoutMs > 0) {
                    try {
                        // Track elapsed time so the total wait stays within one frame interval.
                        started = System.currentTimeMillis();
                        limiter.c.wait(timeoutMs);
                        long now = System.currentTimeMillis();
                        elapsed = now - started;

                        timeoutMs -= elapsed;
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            int sendCount;
            synchronized (frameLimiter.c) {
                sendCount = frameLimiter.b;
            }
            // If limiter.b is still above the cap once the budget runs out, the frame is dropped
            // and false is returned without setting error.
            if(sendCount <= max_frame_count)
            {
                synchronized (frameLimiter.c) {
                    frameLimiter.b++;
                }
                // The timestamp is queued before swapBuffers so it is already waiting when the
                // matching packet is dequeued; swapBuffers receives microseconds times 1000, which
                // is nanoseconds.
                timestamps.offer(timestampUs);
                eglCore.swapBuffers(timestampUs * 1000L);
                encodeFrameCount++;
                return true;

            }

        }catch (RuntimeException e)
        {
            // A runtime failure stores the error, reports -1, removes the newest queued timestamp
            // and calls frameLimiter.a().
            error = e;
            nativeReportError(nativeContext,-1);
            timestamps.pollLast();
            frameLimiter.a();
        }
        return false;
    }


    /** 从MediaCodec 获取编码输出数据，并且在需要时对其进行处理
     * @param endOfStream 是否是结束帧，true时通知编码器输入结束
     * @return true表示获取与处理成功，false表示发生错误或已到流结束
     */

    @Keep
    public boolean deliverEncodedImage(boolean endOfStream)
    {
        Exception exception = null;
        if(mediaCodec == null || error != null)
            return false;
        try
        {
            if (endOfStream) {
                mediaCodec.signalEndOfInputStream();
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int                                     index;
            ByteBuffer                              data;
            boolean                                 keyFrame;
            boolean                                 codecConfig;


            // Waits up to 5000 microseconds for an output buffer.
            index = mediaCodec.dequeueOutputBuffer(info,5000);

            if(index < 0)
            {
                /* index can be MediaCodec.INFO_TRY_AGAIN_LATER(-1),
                 * MediaCodec.INFO_OUTPUT_FORMAT_CHANGED(-2)
                 * or MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED(-3)         */

                if(index == -3)
                {
                    //硬件编码器输出的数据buffer发生了变化，需要重新获取。
                    outputBuffers = mediaCodec.getOutputBuffers();
                    outputBufferCount = outputBuffers.length;
                }
                // Either no packet is ready or only the format or buffer state changed; returning
                // true lets the caller poll again.
                return true;
            }
            data = outputBuffers[index];
            codecConfig = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            // Codec config data goes to nativeUpdateConfigBuffer and leaves frameLimiter, the
            // packet count and the timestamp queue untouched.
            if(codecConfig){
                nativeUpdateConfigBuffer(nativeContext,data, info.offset, info.size);
            }else if(info.size > 0)
            {
                // Each non-empty packet calls frameLimiter.a() and increments the packet count
                // before the packet is delivered.
                frameLimiter.a();
                encodePacketCount++;
                keyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME)  != 0;

                if (keyFrame && verifyFrameCount) { // keyframe, verify frame count
                    long os = info.presentationTimeUs;
                    // Expected frames are pts times framerate divided by one million. At 30 fps a
                    // key frame at 2,000,000 us gives 60, so a packet count of 54 is off by 6;
                    // that throws, and the outer catch records it as an error.
                    long s = os * encSetting.framerate / 1000000L;

                    if (Math.abs(s - encodePacketCount) > 5) {
                        String.format( "hwencoder output %d frames, but we should output %d frames",encodePacketCount, s);
                        throw new RuntimeException("Hardware Encode discard too much frames");

                    }
                }

                Long pt = info.presentationTimeUs;
                // The queued submission timestamp replaces the codec's value as pts, while the
                // codec's presentationTimeUs is still passed as dts; if the queue is empty, the
                // codec value is used for both.
                if(timestamps.size() > 0)
                    pt = timestamps.poll();
                nativeDeliverPacket(nativeContext, keyFrame, pt, info.presentationTimeUs, data, info.offset, info.size);
            }
            else
            {
                // Empty packets are only counted; they consume no queued timestamp.
                zeroSizePacketCount ++;
            }

            // The buffer goes back to the codec after native delivery, so data is valid only
            // during nativeDeliverPacket.
            mediaCodec.releaseOutputBuffer(index, false);

            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                String.format("hwencoder encodeFrameCount = %d, encodePacketCount = %d, outputTimeStampUs = %d",
                encodeFrameCount, encodePacketCount, timestamps.size());
                int discardCount;
                synchronized (frameLimiter.c) {
                    discardCount = frameLimiter.b;
                }
                String.format("hwencoder sizeZeroPacketCount = %d, discard %d frames", zeroSizePacketCount,
                        discardCount);
                // End of stream is reported with code 0 and returns false, the same value errors
                // return, but error stays null on this path.
                nativeReportError(nativeContext, 0);
                return false;
            }
            return true;
        }catch (Exception e)
        {
            exception = e;
        }
        error = exception;
        nativeReportError(nativeContext, -1);
        return false;
    }



    /** 释放编码器、EGL 环境及输入 Surface
     */
    @Keep
    public void release()
    {
        // The codec and a latch go to a new thread, and AppStatics.h gets the latch with 5,000 ms. The
        // fields are cleared whatever that thread does. error, zeroSizePacketCount and
        // frameLimiter are not reset here.
        android.media.MediaCodec  c = mediaCodec;
        if(c!=null)
        {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Thread th = new Thread(new d(3,c,countDownLatch));
            th.start();
            AppStatics.h(countDownLatch, 5 * 1000L);
            mediaCodec = null;
            outputBuffers = null;
        }

        // The EGL core is released before the Surface it was attached to.
        if(eglCore!=null)
        {
            eglCore.release();
            eglCore = null;
        }
        if(inputSurface != null)
        {
            inputSurface.release();
            inputSurface = null;
        }
        // Queued timestamps and the frame and packet counters are cleared so that a later
        // startEncode begins from zero.
        timestamps.clear();
        encodeFrameCount = 0;
        encodePacketCount = 0;
    }

    private native void nativeReportError(long nativeContext, int error);
    private native void nativeDeliverPacket(long nativeContext, boolean keyframe, long pts, long dts, ByteBuffer buffer, int offset, int size);
    private native void nativeUpdateConfigBuffer(long nativeContext, ByteBuffer buffer, int offset, int size);
}
