/*
 * Serializable record of a music track. It holds the trimmed source range, its placement on the
 * video timeline, looping and volume.
 */
package com.obsavel.libenjoyvideoeditor.database.entity;

import java.io.Serializable;

public class FxMusicEntity implements Serializable {
	public static final long serialVersionUID = 1L;
	public int uuid = 1;
	public String srcPath;
	public String dstPath;
	public int musicId;
	public float musicDuration;
	public float trimStartTime;
	public float trimEndTime;
	public float gVideoStartTime;
	public float gVideoEndTime;
	public boolean loop;
	public int loopTimes;
	public int volume;

	/**
	 * Includes every field except uuid and musicId.
	 */
	public String toString() {
		String info = "";
		info += "FxMusicEntity Object Info:" + "\n";
		info += "srcPath:" + srcPath + "\n";
		info += "dstPath:" + dstPath + "\n";
		info += "musicDuration:" + musicDuration + "\n";
		info += "trimStartTime:" + trimStartTime + "\n";
		info += "trimEndTime:" + trimEndTime + "\n";
		info += "gVideoStartTime:" + gVideoStartTime + "\n";
		info += "gVideoEndTime:" + gVideoEndTime + "\n";
		info += "loop:" + loop + "\n";
		info += "loopTimes:" + loopTimes + "\n";
		info += "volume:" + volume + "\n";
		return info;
	}
}
