/*
 * Serializable state of one text overlay. It holds content, timing, position, colour and gradient,
 * outline, alignment, motion data and subtitle settings.
 */
package com.obsavel.libenjoyvideoeditor.database.entity;

import android.graphics.Color;
import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FxTextEntity implements Serializable {
	public static final long serialVersionUID = 1L;
	public int uuid = 1;
	public String content;
	public int id;
	public float startTime;
	public float endTime;
	public float textSize;
	public float scale;
	public float spacing = 0;
	public int textColor;
	public int textAlpha;
	public float textPosX;
	public float textPosY;
	public int textRotation;
	public boolean isBold;
	public Typeface typeFace;

	public int startColor;
	public int endColor;
	/**
	 * Holds an ordinal of GRADIENTS_DIRECTION. Reordering that enum changes the meaning of stored
	 * values.
	 */
	public int direction;

	/**
	 * Starts empty rather than null, so callers can add to it directly.
	 */
	public List<FxMoveDragEntity> moveDragList = new ArrayList<>();

	// 是否有加斜体
	public boolean isSkew;
	// 水平翻转
	public int mirrorType = 0;

	public int outline_startcolor;
	public int outline_endcolor;
	public int outline_direction;
	public boolean isShadow;
	public int textAlign;
	public int outline_width = 0;
	public int outline_color = Color.BLACK;
	public String text;

	/**
	 * Serialized together with the text when set.
	 */
	public FxDynalTextEntity fxDynalTextEntity;

	public int effectMode = 0;

	public float subtitleEditorTime;
	public String subtitleTextPath;
	public int subtitleIsFadeShow;
	public float subtitleWidth;
	public float subtitleHeight;
    public float textFontSize;
    public String textFontType;

	public String subtitleU3dPath;

	/**
	 * The constructor stores ordinals of these values instead of the enum itself.
	 */
	public static enum GRADIENTS_DIRECTION {
		LEFT_TO_RIGHT, RIGHT_TO_LEFT, LEFTTOP_TO_RIGHTBOTTOM, LEFTBOTTOM_TO_RIGHTTOP, RIGHTTOP_TO_LEFTBOTTOM, RIGHTBOTTOM_TO_LEFTTOP, TOP_TO_BOTTOM, BOTTOM_TO_TOP
	}

	public FxTextEntity() {
		// 0代表左到右
		direction = GRADIENTS_DIRECTION.LEFT_TO_RIGHT.ordinal();
		outline_direction = GRADIENTS_DIRECTION.LEFT_TO_RIGHT.ordinal();
	}

	/**
	 * The value printed as textFontSize is textSize. The textFontType line shows the field of that
	 * name.
	 */
	public String toString() {
		String info = "TextEntity Object Info:" + "\n";
		info += "content:" + content + "\n";
		info += "startTime:" + startTime + "\n";
		info += "endTime:" + endTime + "\n";
		info += "textFontSize:" + textSize + "\n";
		info += "textColor:" + textColor + "\n";
		info += "textPosX:" + textPosX + "\n";
		info += "textPosY:" + textPosY + "\n";
		info += "textRotation:" + textRotation + "\n";
		info += "textFontType:" + textFontType + "\n";
		return info;
	}
}
