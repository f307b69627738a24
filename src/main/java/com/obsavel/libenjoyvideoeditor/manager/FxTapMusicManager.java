/*
 * Fits the durations of the clips in a MediaDatabase to the beat timestamps of its
 * FxThemeU3DEntity, so that clip cuts land on music beats. A shared instance holds a speed rate
 * set through setVideoTotalTimeRate, which getTransformVideoTotalTimeRate can derive from a 0–100
 * slider value. The rate must be set before initFxTapMusicStamps runs, because that method reads
 * it to thin out or fill in beats through adjustTapMusiStampTime and to scale the minimum clip
 * lengths. initFxTapMusicStamps then writes each clip's fxDuration (and sometimes effectDuration),
 * stores the summed length in mVideoTotalTime and copies it, in milliseconds, to the first sound
 * entry's end time.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import app.logging.LogHelper;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.database.MediaClip;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity;
import com.obsavel.libenjoyvideoeditor.util.MathUtil;

import hl.productor.fxlib.MediaType;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FxTapMusicManager {
    private final String TAG = "FxTapMusicManager";
    private static FxTapMusicManager fxTapMusicManager;
    /*
     * VideoTrim时,最短裁剪时长
     */
    private final float MIN_VIDEO_TRIM_DURATION = 4.0f;
    /**
     * When zero or greater, setVideoTotalTimeRate stores this value instead of its argument before
     * clamping; the default -1 leaves the argument in use.
     */
    public static float TEST_VIDEO_TOTALTIME_RATE = -1.0f;// 仅供测试

    /*
     * 含有转场效果的图片最短时长
     */
    private final float MIN_IMAGE_DURATION_INCLUDE_TRANS = 1.0f;
    /*
     * 视频总时长压缩率下限
     */
    private final float MIN_VIDEO_TOTAL_TIME_RATE = 0.1f;
    public static final float DEFAULT_VIDEO_TOTAL_TIME_RATE = 1.0f;//拍子压缩比例
    private final float MAX_VIDEO_TOTAL_TIME_RATE = 10.0f;
    /**
     * Inverted slider position that maps to the default rate 1.0; the rate is linear on each side
     * of it.
     */
    private final int DEFAULT_VIDOE_TOTAL_TIME_RATE_TO_PERCENT = 50;
    /*
     * 视频总时长
     */
    private float mVideoTotalTime = 0f;

    /*
     * 视频时长，压缩或拉伸比例系数
     */
    private float mVideoTotalTimeRate = DEFAULT_VIDEO_TOTAL_TIME_RATE;

    /*
     * 将配置文件中的拍子时间点进行处理 如果加快拍子，可能前面的拍子就不够用了，就需要找到第一个次的拍子时间点，压缩到下一次的时间点中
     * 如果压缩拍子，可能造成当前没有拍子,按照步长的比例进行相加
     */
    private float[] adjustTapMusiStampTime(float[] musicStampTimes,
            float videoTotalTimeRate) {
        // Returns null for a missing or empty beat list, and a rate of exactly 1 returns the same
        // array object unchanged.
        if (musicStampTimes == null || musicStampTimes.length == 0) {
            return null;
        }
        if (videoTotalTimeRate == 1) {
            return musicStampTimes;
        }
        // Output length is the input count divided by the rate, truncated: 4 beats at rate 0.5
        // give 8 slots, and 8 beats at rate 2 give 4.
        int musicStampCounter = (int) (musicStampTimes.length / videoTotalTimeRate);
        float[] musicStampTimesAdjust = new float[musicStampCounter];
        int counter = 0;
        float lastTime = 0f;
        // A rate below 1 adds beats: each gap from the previous beat (or from 0) is split into
        // tapCounter equal steps, and the last step lands on the original beat. For beats
        // [1,2,3,4] at rate 0.5, tapCounter is 2 and the result is [0.5,1,1.5,2,2.5,3,3.5,4].
        if (videoTotalTimeRate < 1) {
            float tempMusicReal = 1f / videoTotalTimeRate;
            int tempMusic = (int) tempMusicReal;
            float remainTapMusicStampTimes = 0;
            float musicStampTime = 0;
            for (int i = 0; i < musicStampTimes.length; i++) {
                musicStampTime = musicStampTimes[i];
                float musicStampTimeGap = musicStampTime - lastTime;
                // The fractional part of 1/rate accumulates across beats, and once it reaches 1
                // that gap gets one extra step. At rate 0.4 (1/rate = 2.5), every second gap is
                // split into 3 steps instead of 2.
                remainTapMusicStampTimes += (tempMusicReal - tempMusic);
                LogHelper.d(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "TapMusicFunc remainTapMusicStampTimes:"
                        + remainTapMusicStampTimes + " musicStampTimeGap:"
                        + musicStampTimeGap);
                int tapCounter = tempMusic;
                if (remainTapMusicStampTimes >= 1) {
                    tapCounter += 1;
                    remainTapMusicStampTimes -= 1;
                }
                float musicStampTimeGapPerStandard = musicStampTimeGap
                        / tapCounter;
                LogHelper.d(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "TapMusicFunc tapCounter:" + tapCounter
                        + " musicStampTimeGapPerStandard:"
                        + musicStampTimeGapPerStandard);

                for (int j = 0; j < tapCounter; j++) {
                    // The last step copies the original beat exactly, so rounding in the step size
                    // never shifts an original beat.
                    if (j == (tapCounter - 1)) {
                        musicStampTimesAdjust[counter] = musicStampTime;
                    } else if (counter == 0) {
                        musicStampTimesAdjust[counter] = musicStampTimeGapPerStandard;
                    } else {
                        musicStampTimesAdjust[counter] = musicStampTimesAdjust[counter - 1]
                                + musicStampTimeGapPerStandard;
                    }
                    LogHelper
                            .d(EnVideoEditor.INSTANCE.getLogCategory(), TAG,
                                    "TapMusicFunc adjustMusicTimeStamp["
                                            + counter
                                            + "]:"
                                            + musicStampTimesAdjust[counter]);
                    counter++;
                }
                lastTime = musicStampTime;
            }
        } else {
            // A rate above 1 drops beats: the integer part of rate - 1 is how many beats to skip
            // between kept ones, and its fractional part accumulates as in the branch above.
            float tempMusicReal = videoTotalTimeRate - 1;
            int standardMusicSkipPost = (int) tempMusicReal;
            int musicSkipPost = -1;
            float remainTapMusicStampTimes = 0;
            float musicStampTime = 0;
            for (int i = 0; i < musicStampTimes.length; i++) {
                musicStampTime = musicStampTimes[i];
                // The final input beat is always written to the final output slot, so the adjusted
                // list keeps the loop length later read as musicStampTimeMax.
                if (musicStampTimes.length - 1 == i) {
                    musicStampTimesAdjust[musicStampCounter - 1] = musicStampTime;
                    LogHelper.d(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "TapMusicFunc adjustMusicTimeStamp2["
                            + (musicStampCounter - 1) + "]:"
                            + musicStampTimesAdjust[musicStampCounter - 1]
                            + " i:" + i);
                } else {
                    // When at least one whole beat is skipped per kept beat, a skip is scheduled
                    // before the first kept beat and after each one after it; i jumps by
                    // musicSkipPost - 1 and the loop increment completes the skip. At rate 2 over
                    // beats [1..8], this skips 1, keeps 2, skips 3, keeps 4 and so on, giving
                    // [2,4,6,8].
                    if (musicSkipPost == -1 && standardMusicSkipPost > 0) { // 上次以及计算了比例，本次需要算下标
                        remainTapMusicStampTimes += (tempMusicReal - standardMusicSkipPost);
                        if (remainTapMusicStampTimes >= 1) {
                            musicSkipPost = (standardMusicSkipPost + 1);
                            remainTapMusicStampTimes -= 1;
                        } else {
                            musicSkipPost = standardMusicSkipPost;
                        }
                        i = i + musicSkipPost - 1;
                        continue;
                    } else {
                        // For rates between 1 and 2 there is no whole skip, so a beat is dropped
                        // only when the accumulated fraction reaches 1; at 1.5 that happens on
                        // every second beat examined.
                        if (standardMusicSkipPost == 0) {
                            remainTapMusicStampTimes += (tempMusicReal - standardMusicSkipPost);
                            if (remainTapMusicStampTimes >= 1) {
                                remainTapMusicStampTimes -= 1;
                                musicSkipPost = 1;
                                continue;
                            }
                        }
                    }
                    // Resetting to -1 marks that a beat was kept, so the next non-final beat
                    // schedules a new skip.
                    musicSkipPost = -1;
                    musicStampTimesAdjust[counter] = musicStampTime;
                    LogHelper.d(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "TapMusicFunc adjustMusicTimeStamp1["
                            + counter + "]:" + musicStampTimesAdjust[counter]
                            + " i:" + i);
                    counter++;
                }
            }
        }

        return musicStampTimesAdjust;
    }

    /**
     * Lazily creates one shared instance on the first call; the rate and total time stored in it
     * carry over to later calls.
     */
    public static FxTapMusicManager getInstance() {
        if (fxTapMusicManager == null) {
            fxTapMusicManager = new FxTapMusicManager();
        }
        return fxTapMusicManager;
    }

    public float getmVideoTotalTime() {
        return mVideoTotalTime;
    }

    /*
     * 根据滑杆进度转换为视频的总时长压缩率 return 压缩率[0.1,10.0]
     */
    public float getTransformVideoTotalTimeRate(int progress) {
        // Progress is inverted first, so a higher slider value gives a lower rate. The rate runs
        // linearly from 0.1 to 1.0 below inverted 50 and from 1.0 to 10.0 above it: input 75 gives
        // 0.1 + 25 × 0.9 / 50 = 0.55, and input 25 gives 1 + 25 × 9 / 50 = 5.5. Values outside
        // 0–100 are not clamped and fall into the linear formulas.
        progress = 100 - progress;
        float rate = MIN_VIDEO_TOTAL_TIME_RATE;
        if (progress == 0) {
            rate = MIN_VIDEO_TOTAL_TIME_RATE;
        } else if (progress == 100) {
            rate = MAX_VIDEO_TOTAL_TIME_RATE;
        } else if (progress == DEFAULT_VIDOE_TOTAL_TIME_RATE_TO_PERCENT) {
            rate = DEFAULT_VIDEO_TOTAL_TIME_RATE;
        } else if (progress < DEFAULT_VIDOE_TOTAL_TIME_RATE_TO_PERCENT) {
            rate = MIN_VIDEO_TOTAL_TIME_RATE + progress
                    * (DEFAULT_VIDEO_TOTAL_TIME_RATE - MIN_VIDEO_TOTAL_TIME_RATE)
                    / DEFAULT_VIDOE_TOTAL_TIME_RATE_TO_PERCENT;
        } else {
            rate = DEFAULT_VIDEO_TOTAL_TIME_RATE
                    + (progress - DEFAULT_VIDOE_TOTAL_TIME_RATE_TO_PERCENT)
                    * (MAX_VIDEO_TOTAL_TIME_RATE - DEFAULT_VIDEO_TOTAL_TIME_RATE)
                    / DEFAULT_VIDOE_TOTAL_TIME_RATE_TO_PERCENT;
        }
        return rate;
    }

    /*
     * 初始化进来时，需要根据模版的拍子时间戳，自动生成转场和顶底幅边的时长数组
     */
    public boolean initFxTapMusicStamps(MediaDatabase mediaDatabase) {
        // Returns false without touching any clip when the database, its theme entity or the beat
        // array is null, or the clip list is null or empty; otherwise it rewrites clip durations
        // and returns true.
        if (null == mediaDatabase) {
            return false;
        }
        // 如果是拍点模版，将拍点时间戳进行读取
        FxThemeU3DEntity fxThemeU3DEntityTemp = mediaDatabase
                .getFxThemeU3DEntity();
        if (fxThemeU3DEntityTemp == null
                || fxThemeU3DEntityTemp.musicTimeStamp == null) {
            return false;
        }
        ArrayList<MediaClip> mediaClips = mediaDatabase.getClipList();
        if (mediaClips == null || mediaClips.size() <= 0) {
            return false;
        }
        float[] musicStampTime = new float[fxThemeU3DEntityTemp.musicTimeStamp.length];
        for (int i = 0; i < fxThemeU3DEntityTemp.musicTimeStamp.length; i++) {
            // Beat timestamps are stored in milliseconds and are converted to seconds to match
            // clip durations.
            musicStampTime[i] = fxThemeU3DEntityTemp.musicTimeStamp[i] / 1000f;
        }

        // Reads the rate set earlier by setVideoTotalTimeRate, which also scales the minimum
        // lengths below; at rate 2, a video clip needs an 8 s gap and an image a 2 s gap.
        if (mVideoTotalTimeRate != 1) {
            musicStampTime = adjustTapMusiStampTime(musicStampTime,
                    mVideoTotalTimeRate);
        }
        // The last beat is taken as the loop length: once every beat has been passed, the beats
        // repeat, offset by this value for each lap.
        float musicStampTimeMax = musicStampTime[musicStampTime.length - 1];

        // Whether the first clip is flagged isAppendClip decides which clip counts as the first
        // real one when transitions are handled below.
        boolean isAppendClip = mediaClips.get(0).isAppendClip;
        // 最短裁剪时长
        float minTrimDuration = MIN_VIDEO_TRIM_DURATION * mVideoTotalTimeRate;
        // 最短图片时长(包含转场)
        float minImageDurationIncludeTrans = MIN_IMAGE_DURATION_INCLUDE_TRANS
                * mVideoTotalTimeRate;

        // 音乐节奏的总圈数
        int tempTapPreTime = 0;
        // 总时长
        float clipTime = 0;
        // 当前音乐的index位置
        int tapCounter = 0;
        // 当前index
        int indexInTimeLine = 0;
        // 上一个镜头的时间
        float lastClipTempTime = 0;
        // tempTime1 is the gap from the end of the previous clip to the candidate beat, and
        // tempTime2 is the cut video length.
        float tempTime1 = 0, tempTime2 = 0;
        // Collects one text line per clip, written only to the debug log at the end.
        String clipTime1 = "";

        // Clips are laid end to end: clipTime is the running total, and lastClipTempTime is where
        // the next gap is measured from. With beats [1,2,3] s at rate 1, an image clip 0 takes
        // beat 1 (gap 1) and gets fxDuration 1. A 10 s video clip 1 then finds gaps 1 and 2 below
        // 4, wraps to lap 1 where the beats are 4 and 5, takes 5 (gap 4), and gets fxDuration
        // min(10,4) = 4 for a total of 5.
        for (int i = 0; i < mediaClips.size(); i++) {
            MediaClip mediaClip = mediaClips.get(i);
            if (mediaClip != null) {
                // Clips flagged isAppendClip keep their own fxDuration and are not snapped to a
                // beat; both branches only push the timeline forward.
                if (i == 0 && mediaClip.isAppendClip) {
                    // 如果第一个镜头就是空镜头
                    clipTime += mediaClip.fxDuration;
                    lastClipTempTime = clipTime;
                } else if (i != 0 && mediaClip.isAppendClip) {
                    // 空镜头
                    clipTime += mediaClip.fxDuration;
                    lastClipTempTime = clipTime;
                } else {
                    boolean checkTapTime = true;
                    // 如果循环完毕了，音乐拍子重新循环
                    while (checkTapTime) {
                        // Scans beats from where the previous clip stopped. indexInTimeLine runs
                        // one ahead of j and wraps to 0 after the last beat, so it names the beat
                        // after the one being examined.
                        for (int j = tapCounter; j < musicStampTime.length; j++) {
                            indexInTimeLine++;
                            if (indexInTimeLine >= musicStampTime.length) {
                                indexInTimeLine = 0;
                            }
                            // tempTapPreTime是倍率
                            float tempTapTime = tempTapPreTime
                                    * musicStampTimeMax + musicStampTime[j];
                            // 拍子时间靠近当前时间
                            if (tempTapTime < clipTime) {
                                // Beats before the current end of the timeline are skipped, and
                                // passing the last beat starts the next lap, so later beat times
                                // are offset by one more loop length.
                                if (j >= musicStampTime.length - 1) {
                                    tempTapPreTime += 1;
                                }
                                continue;
                            }
                            // 拍子时间大于当前时间，做裁切
                            tempTime1 = tempTapTime - lastClipTempTime;

                            // An image can stretch to any gap of at least its minimum, while a
                            // video is only ever cut, never lengthened.
                            if (mediaClip.mediaClipType == MediaType.Image) {
                                // 静态图片，最短时长规则
                                if (tempTime1 >= minImageDurationIncludeTrans) {
                                    // 长度满足
                                    // 取静态图片裁切结果
                                    // 如果设置了转场，按照转场的方式处理镜头时长
                                    if ((isAppendClip && i > 1)
                                            || (!isAppendClip && i > 0)) {
                                        // For clips after the first real one, the transition is
                                        // taken out of the gap: fxDuration gets what remains after
                                        // effectDuration. If the gap is shorter than the
                                        // transition, the transition shrinks to the gap and
                                        // fxDuration becomes 0. Durations are rounded half up to 3
                                        // decimals.
                                        if (mediaClip.hasEffect) {
                                            if (tempTime1 < mediaClip.effectDuration) {
                                                mediaClip.effectDuration = tempTime1;
                                                mediaClip.fxDuration = 0;
                                            } else {
                                                mediaClip.fxDuration = MathUtil
                                                        .round(tempTime1
                                                                - mediaClip.effectDuration,
                                                                3, BigDecimal.ROUND_HALF_UP);
                                            }
                                        } else {
                                            mediaClip.fxDuration = MathUtil
                                                    .round(tempTime1, 3,
                                                            BigDecimal.ROUND_HALF_UP);
                                        }
                                    } else {
                                        mediaClip.fxDuration = MathUtil.round(
                                                tempTime1, 3,
                                                BigDecimal.ROUND_HALF_UP);
                                    }
                                    // The unrounded gap is added, so the timeline ends exactly on
                                    // the beat, and lastClipTempTime is set to the beat time.
                                    clipTime += tempTime1;
                                    // Choosing the last beat of the list advances the lap, so the
                                    // next clip's scan, which restarts at index 0, uses the later
                                    // times.
                                    if (j >= musicStampTime.length - 1) {
                                        tempTapPreTime += 1;
                                    }

                                    // The next clip starts scanning at the beat after the chosen
                                    // one.
                                    tapCounter = indexInTimeLine;
                                    lastClipTempTime = tempTapTime;
                                    checkTapTime = false;
                                    break;
                                } else {
                                    // 如果不满足图片最短时长规则的话，继续遍历拍点
                                    if (j >= musicStampTime.length - 1) {
                                        tempTapPreTime += 1;
                                    }
                                    continue;
                                }
                            } else {
                                // A video takes the shorter of its current fxDuration and the gap.
                                // When it is shorter than the gap, it ends before the beat, so
                                // lastClipTempTime follows clipTime rather than the beat time.
                                if (tempTime1 >= minTrimDuration) {
                                    // 长度满足
                                    tempTime2 = Math.min(mediaClip.fxDuration,
                                            tempTime1);
                                    // 取视频or音频裁切结果
                                    mediaClip.fxDuration = MathUtil.round(
                                            tempTime2, 3,
                                            BigDecimal.ROUND_HALF_UP);
                                    clipTime += mediaClip.fxDuration;
                                    if (j >= musicStampTime.length - 1) {
                                        tempTapPreTime += 1;
                                    }

                                    lastClipTempTime = clipTime;
                                    tapCounter = indexInTimeLine;
                                    checkTapTime = false;
                                    break;
                                } else {
                                    // 如果没有满足裁剪的最短时长，继续遍历拍点
                                    if (j >= musicStampTime.length - 1) {
                                        tempTapPreTime += 1;
                                    }
                                }
                            }
                        }
                        // No beat in the rest of the list fitted, and indexInTimeLine has wrapped
                        // to 0, so the scan restarts at the first beat of the next lap, where the
                        // gaps are larger.
                        if (checkTapTime) {
                            // 拍点遍历完毕，从当前拍点位置重新开始
                            tapCounter = indexInTimeLine;
                        }
                    }
                }
                // Position of the clip's end within one beat loop, used only for the log: an end
                // at 5 with a loop of 3 gives 2, while an end exactly on a boundary such as 3
                // gives 0 and is shown as 3.
                float tmpClipTime = lastClipTempTime % musicStampTimeMax;
                // 如果当前时间正好指在拍点上，需要单独处理，不能计算成循环，
                if (tmpClipTime == 0) {
                    tmpClipTime = musicStampTimeMax;
                }
                String tmpClipTimeText = String.valueOf(MathUtil.round(tmpClipTime, 3,
                        BigDecimal.ROUND_HALF_UP));
                clipTime1 += i + ": "
                        + MathUtil.addZeroForDouble(tmpClipTimeText, 0, 3) + ","
                        + mediaClip.fxDuration + ',';
                // 为转场效果添加转场时长
                clipTime1 += mediaClip.effectDuration + "\n";
            }
        }
        // Total in seconds; the first sound entry receives it as a truncated integer millisecond
        // end time.
        mVideoTotalTime = clipTime;
        // 设置总配乐时长
        ArrayList<SoundEntity> listSound = mediaDatabase.getSoundList();
        if (listSound != null && listSound.size() > 0) {
            listSound.get(0).gVideoEndTime = (int) (mVideoTotalTime * 1000);
        }
        LogHelper.d(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "TapMusicFunc clipTime-1:" + clipTime1);
        return true;
    }

    /*
     * 设置视频总时长倍率
     */
    public void setVideoTotalTimeRate(float videoTotalTimeRate) {
        // A non-negative TEST_VIDEO_TOTALTIME_RATE overrides the argument. The result is clamped
        // to [0.1, 10.0], so 0 becomes 0.1 and 25 becomes 10, and it takes effect at the next
        // initFxTapMusicStamps call.
        if (TEST_VIDEO_TOTALTIME_RATE < 0) {
            mVideoTotalTimeRate = videoTotalTimeRate;
        } else {
            mVideoTotalTimeRate = TEST_VIDEO_TOTALTIME_RATE;
        }
        if (mVideoTotalTimeRate < MIN_VIDEO_TOTAL_TIME_RATE) {
            mVideoTotalTimeRate = MIN_VIDEO_TOTAL_TIME_RATE;
        } else if (mVideoTotalTimeRate > MAX_VIDEO_TOTAL_TIME_RATE) {
            mVideoTotalTimeRate = MAX_VIDEO_TOTAL_TIME_RATE;
        }
    }
}
