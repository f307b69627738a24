/*
 * Holds the settings of one voice track as a serializable value object, with public fields that
 * callers set directly: source path, voice and video volume, length, start and end on the video,
 * and trim bounds.
 */
package com.obsavel.libenjoyvideoeditor.database.entity;

import java.io.Serializable;

public class FxVoiceEntity implements Serializable {

    public static final long serialVersionUID = 1L;
    public int uuid = 1;
    public String srcPath;
    public int volume;
    public int videoVolume;
    public float voiceDuration;
    public float gVideoStartTime;
    public float gVideoEndTime;
    public float trimStartTime;
    public float trimEndTime;

    @Override
    public String toString() {
        // The text names only srcPath, the duration, the two video times and volume; uuid,
        // videoVolume and the trim times are left out.
        StringBuilder voiceInfoBuilder = new StringBuilder();
        voiceInfoBuilder.append("FxMusicEntity Object Info:\n");
        voiceInfoBuilder.append("srcPath:").append(srcPath).append("\n");
        voiceInfoBuilder.append("voiceDuration:").append(voiceDuration).append("\n");
        voiceInfoBuilder.append("gVideoStartTime:").append(gVideoStartTime).append("\n");
        voiceInfoBuilder.append("gVideoEndTime:").append(gVideoEndTime).append("\n");
        voiceInfoBuilder.append("volume:").append(volume).append("\n");
        return voiceInfoBuilder.toString();
    }
}
