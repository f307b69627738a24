/*
 * Serializable record of a sound clip. It holds the source, trim range, placement on the video
 * timeline, looping and volume.
 */
package com.obsavel.libenjoyvideoeditor.database.entity;

import java.io.Serializable;

public class FxSoundEntity implements Serializable {

    public static final long serialVersionUID = 1L;
    public int                uuid             = 1;
    public String             srcPath;

    public float soundDuration;
    public float trimStartTime;
    public float trimEndTime;
    public float gVideoStartTime;
    public float gVideoEndTime;

    public boolean loop;

    public int volume;

    /**
     * Leaves out the trim range and the loop flag.
     */
    public String toString() {
        String info = "";
        info += "FxMusicEntity Object Info:" + "\n";
        info += "srcPath:" + srcPath + "\n";
        info += "soundDuration:" + soundDuration + "\n";
        info += "gVideoStartTime:" + gVideoStartTime + "\n";
        info += "gVideoEndTime:" + gVideoEndTime + "\n";
        info += "volume:" + volume + "\n";

        return info;
    }

}
