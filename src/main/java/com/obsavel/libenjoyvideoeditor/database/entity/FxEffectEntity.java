/*
 * Serializable record of one effect placed on the timeline, with optional clip and collage data.
 */
package com.obsavel.libenjoyvideoeditor.database.entity;

import com.obsavel.libenjoyvideoeditor.database.MediaClip;

import java.io.Serializable;
import java.util.ArrayList;

public class FxEffectEntity implements Serializable {
	public static final long serialVersionUID = 1L;
	public int uuid = 1;
	public int effectID;
	public int effectMode;
	public float startTime;
	public float endTime;
	public String effectPath = null;
	public int effectType;
	/**
	 * These clips are serialized with the effect when set, so MediaClip must be serializable for
	 * that to succeed.
	 */
	public MediaClip clipEntity0 = null;
	public MediaClip clipEntity1 = null;
	public boolean isNewEngineHeadTailText = false;
	public String newEngineHeadEffectPath = "";
	public String newEngineHeadEffectText = "";
	public boolean isVideoCollageClip = false;
	public String videoCollageEffectPath = null;
	public boolean isAudioValid = false;
	public ArrayList<FxVideoCollageProperty> videoCollageProperties = null;

	/**
	 * Reports only id, start, end and type.
	 */
	public String toString() {
		String info = "";
		info += "EffectEntity Object Info:" + "\n";
		info += "effectID:" + effectID + "\n";
		info += "startTime:" + startTime + "\n";
		info += "endTime:" + endTime + "\n";
		info += "effectType:" + effectType + "\n";
		return info;
	}

}
