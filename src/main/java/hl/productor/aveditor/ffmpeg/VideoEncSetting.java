package hl.productor.aveditor.ffmpeg;

import android.util.Size;

import androidx.annotation.Keep;

import hl.productor.aveditor.AVEditorEnvironment;

/**
 * 参数说明
 * CRF 为h264默认的视频质量模式，该模式下 只能指定CRF值和额外的选项 ，无法控制 码率。
 * <p>
 * CRF模式下，不同分辨率，编码相同的码率，视频的质量实际上是差别很大的。
 * 默认CRF 23。
 * <p>
 * 硬编码不支持CRF， 可以使用下面的3种模式
 * CBR 恒定码率 硬编码下编码出的视频文件实际码率最接近 设定的码率，且码率稳定。该码率模式质量最差
 * VBR 动态码率 在倾向于CBR和CQP模式的画面复杂度，自动调节码率。
 * ABR 平均码率 综合VBR和CBR的特征，以局部的能力调节码率的分配，速度较快
 */
@Keep
public class VideoEncSetting {
    /**
     * 常见流行视频分辨率 360 720 1080 2k 4k
     * kResolutionMode_360P 360P
     * kResolutionMode_480P 480P
     * kResolutionMode_720P 720P
     * kResolutionMode_1080P 1080P
     * kResolutionMode_2K 2K
     * kResolutionMode_4K 4k
     */
    public static final int kResolutionMode_360P = 0;
    public static final int kResolutionMode_480P = 1;
    public static final int kResolutionMode_720P = 2;
    public static final int kResolutionMode_1080P = 3;
    public static final int kResolutionMode_2K = 4;
    public static final int kResolutionMode_4K = 5;

    /**
     * 码率 0 -2,共分三种codec码率基准
     */
    public static final int kBitRateModeLow = 0;
    public static final int kBitRateModeMiddle = 1;
    public static final int kBitRateModeHigh = 2;

    private static native long nGetSwBitrate(long ctx, int codecid, int mode, int framerate);

    /**
     * ctx is always 0 here. resMode and bitrateMode take the kResolutionMode and kBitRateMode
     * constants and are passed on in the codec id and mode positions.
     */
    public static long getExportSwDefaultBitrate(int resMode, int bitrateMode, int framerate) {
        AVEditorEnvironment.loadAveditor();
        return nGetSwBitrate(0, resMode, bitrateMode, framerate);
    }

    private static native long nGetHwBitrateFromMode(long ctx, int codecid, int mode, int framerate);

    public static long getExportHwDefaultBitrateFromMode(int resMode, int bitrateMode, int framerate) {
        AVEditorEnvironment.loadAveditor();
        return nGetHwBitrateFromMode(0, resMode, bitrateMode, framerate);
    }

    private static native int nGetSizeFromResMode(long ctx, boolean isWidth, float ratio, int flip, boolean preWidth);

    /**
     * Width and height come from two separate native calls that differ only in the isWidth flag.
     * The resolution mode is passed in the flip position.
     */
    public static Size getExportSizeFromResMode(float ratio, int resolutionMode, boolean preWidth) {
        AVEditorEnvironment.loadAveditor();
        int width = nGetSizeFromResMode(0, true, ratio, resolutionMode, preWidth);
        int height = nGetSizeFromResMode(0, false, ratio, resolutionMode, preWidth);
        return new Size(width, height);
    }

    /**
     * 视频编码名 请手动设置为 "libx264"和"libx265"，默认为 libx264
     */
    public String codecname = "libx264";

    /**
     * 是否使用硬编码,默认使用硬编码
     */
    public boolean hwencoder = true;

    /**
     * 视频码率模式
     * 0 RCMODE_CRF
     * 1 RCMODE_VBR
     * 2 RCMODE_ABR
     * 3 RCMODE_CQP
     * 4 RCMODE_CBR
     */

    public static final int RCMODE_CRF = 0;//恒定质量因子
    public static final int RCMODE_VBR = 1;//可变码率
    public static final int RCMODE_ABR = 2;//平均码率
    public static final int RCMODE_CQP = 3;//恒定量化参数
    public static final int RCMODE_CBR = 4;//恒定码率
    /**
     * Defaults to VBR. CRF only applies to software encoding; hardware encoding uses hwbitrate.
     */
    public int rcmode = RCMODE_VBR;


    /**
     * Constant Rate Factor值,rcmode CRF 模式下有效，取值(0-51)
     * 值越小,码率越大 ,质量越高 ,文件越大
     */
    public int crf = 23;

    /**
     * 固定量化参数 QP，取值(0-51)
     */
    public int qp = 23;

    /**
     * 硬编码码率，默认值可通过 getExportHwDefaultBitrateFromMode 获取
     */
    public long hwbitrate;


    /**
     * 软编码码率，单位为bit/s，0 为自动码率
     */
    public long swbitrate = 0;

    /**
     * 软编码码率最大值，单位bit/s (x264: vbv-maxrate)，0 为自动
     */
    public long swmaxrate = 0;


    /**
     * 软编码码率缓冲大小 (x264: vbv-bufsize)，0 为自动
     */
    public long swbufsize = 0;

    /**
     * 视频宽高
     */
    public int width, height;

    /**
     * 帧率
     */
    public int framerate;

    /**
     * GOP 时长，单位为秒
     */
    public float gopsec = 1.0f;

    /**
     * 连续B帧的最大数量,
     * B帧不是必须有的， 可以有多个连续的B帧，
     * B帧为 前向参考帧 + 后向参考帧组成；
     * 0 无B帧；1 1B帧，；
     */
    public int maxbframes = 0;

    /**
     * 参考帧的数量
     */
    public int refs = 1;

    /**
     * 编码 profile，默认 baseline
     * x264 -> baseline
     * x265 -> main
     */
    public String profile = "baseline";

    /**
     * 软编码 preset，默认 superfast
     */
    public String preset = "superfast";

    @Keep
    public VideoEncSetting() {
    }

    /**
     * x265 has no baseline profile, so main is chosen for H.265.
     */
    public void setFastEnc(boolean bH265) {
        codecname = bH265 ? "libx265" : "libx264";
        profile = bH265 ? "main" : "baseline";
        preset = "superfast";
    }

    /**
     * The medium preset trades encoding speed for quality compared with superfast.
     */
    public void setHighQualityEnc(boolean bH265) {
        codecname = bH265 ? "libx265" : "libx264";
        profile = "main";
        preset = "medium";
    }
}
