/*
 * Holds the volume settings of one audio span as a serializable value object: a level, in and out
 * points, and fade lengths at each end. Two predicates check whether the span between the points
 * is long enough for a fade, each against its own private threshold.
 */
package com.obsavel.libenjoyvideoeditor.database.entity;

import java.io.Serializable;

public class FxVolumeEntity implements Serializable {

    public static final int DEFAULT_START_GRADUAL_CHANGE_TIME = 2000;//入点渐变时间默认值
    public static final int DEFAULT_END_GRADUAL_CHANGE_TIME = 2000;//出点渐变时间默认值
    private static final int DEFAULT_ENABLE_GRADUAL_CHANGE_TIME = 4000;//设置渐变时间阈值，决定是否启用渐变效果
    private static final int DEFAULT_ENABLE_LAST_MUSIC_GRADUAL_CHANGE_TIME = 2000;//设置末尾音乐渐变时间阈值，决定是否启用渐变效果

    public static final long serialVersionUID = 1L;
    public int uuid = 1;
    public String path = null;
    public int volume = 100;//音量
    public int startTime = 0;//入点
    public int endTime = 2000;//出点
    public int startGradualChangeTime = 2000;//入点渐变时间默认值
    public int endGradualChangeTime = 2000;//出点渐变时间默认值

    /**
     * Fades are allowed only when endTime - startTime is at least 4000; with the defaults 0 and
     * 2000 the span is 2000, so this returns false.
     */
    public boolean isEnableGradualChange() {
        return (endTime - startTime) >= DEFAULT_ENABLE_GRADUAL_CHANGE_TIME;
    }

    /**
     * This uses the lower threshold of 2000, so the default span of 2000 passes here, although
     * isEnableGradualChange rejects it.
     */
    public boolean isEnableLastMusicGradualChange() {
        return (endTime - startTime) >= DEFAULT_ENABLE_LAST_MUSIC_GRADUAL_CHANGE_TIME;
    }

    @Override
    public String toString() {
        StringBuilder voiceInfoBuilder = new StringBuilder();
        voiceInfoBuilder.append("FxVolumeEntity Object Info:\n");
        voiceInfoBuilder.append("volume:").append(volume).append("\n");
        voiceInfoBuilder.append("startTime:").append(startTime).append("\n");
        voiceInfoBuilder.append("endTime:").append(endTime).append("\n");
        voiceInfoBuilder.append("startGradualChangeTime:").append(startGradualChangeTime).append("\n");
        voiceInfoBuilder.append("endGradualChangeTime:").append(endGradualChangeTime).append("\n");
        return voiceInfoBuilder.toString();
    }
}
