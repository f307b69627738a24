/*
 * Computes pixel geometry for multi-line subtitle text from font metrics, per-line widths and
 * padding. Each line takes lineHeight plus padding above and below, stacked from y 0. Lines get x
 * offsets when centred or right-aligned. Widths must be set with setLineWidth before setAligin,
 * because the offsets are computed once from the widths present at that call. Padding and widths
 * are rounded up to even numbers by normalOdd.
 */
package com.obsavel.libenjoyvideoeditor.control;

import android.graphics.Paint;

public class SubtitleLayout {
	private int lineCount;
	/**
	 * One slot larger than lineCount. Unset entries stay 0, and getSubtitleWidth scans every slot.
	 */
	private int[] lineWidths = null;
	/**
	 * Stays null until setAligin is called with 2 or 3. While null, every line starts at x =
	 * padding, which is left alignment.
	 */
	private int[] offsets = null;
	private Paint.FontMetricsInt fontMetricsInt = null;
	private int padding = 0;
	/**
	 * Starts as descent minus ascent; ascent is negative, so this is a positive height.
	 * getLineHeight compares against it.
	 */
	private int maxLineBoundHeight;
	private float fontSize = 50f;
	/**
	 * When true, line height and baseline use bottom/top instead of descent/ascent.
	 */
	public boolean includePad = false;

	public SubtitleLayout(int lineCount, Paint.FontMetricsInt fontMetricsInt,
			int padding, float fontSize) {
		this.lineCount = lineCount;
		lineWidths = new int[lineCount+1];
		this.fontMetricsInt = fontMetricsInt;
		this.padding = normalOdd(padding);
		this.fontSize = fontSize;
		this.maxLineBoundHeight = fontMetricsInt.descent
				- fontMetricsInt.ascent;
	}

	/**
	 * Rounds an odd number up to the next even one and leaves an even one unchanged. For example,
	 * 5 gives 6 - 0 = 6, and 4 gives 5 - 1 = 4.
	 */
	public static int normalOdd(int number) {
		int next = number + 1;
		return next - next % 2;
	}

	public int getLineBaselineY(int line) {
		int lineHeight = getLineHeight();
		int lineY = getLineYWithPadding(line);
		return lineY + lineHeight
				- Math.abs(includePad ? fontMetricsInt.bottom : fontMetricsInt.descent);
	}

	public int getLineCount() {
		return lineCount;
	}

	/**
	 * There are two candidates. Take descent 10, ascent -40, top -45, bottom 12 and size 50. The
	 * first is normalOdd(int(10+5+5 + 57/2) + 1) = normalOdd(49) = 50, and the second is
	 * normalOdd(50) = 50. The smaller is used only when maxLineBoundHeight is at most the smaller
	 * minus 2. A bound of 50 therefore falls through to the larger.
	 */
	public int getLineHeight() {
		int lineTextHeight1 = normalOdd((int) ((fontMetricsInt.descent
				+ fontSize / 10f + 5) + (fontMetricsInt.bottom - fontMetricsInt.top) / 2) + 1);
		int lineTextHeight2 = normalOdd(includePad == false ? fontMetricsInt.descent
				- fontMetricsInt.ascent : fontMetricsInt.bottom - fontMetricsInt.top);
		int lineTextHeight = Math.min(lineTextHeight1, lineTextHeight2);
		if(maxLineBoundHeight <= (lineTextHeight - 2)){
			return lineTextHeight;
		}else{
			return Math.max(lineTextHeight1, lineTextHeight2);
		}
	}

	public int getLineHeightWithPadding(int line) {
		int lineHeight = getLineHeight();
		return lineHeight + 2 * padding;
	}

	public int getLineHeightWithoutPadding(int line) {
		return getLineHeight();
	}

	public int getLineWidthWithPadding(int line) {
		int lineWidth = lineWidths[line];
		return lineWidth + 2 * padding;
	}

	public int getLineWidthWithoutPadding(int line) {
		return lineWidths[line];
	}

	public int getLineXWithPadding(int line) {
		if (offsets != null)
			return offsets[line] + padding;
		return padding;
	}

	public int getLineYWithPadding(int line) {
		return getLineYWithoutPadding(line) + padding;
	}

	/**
	 * Sums one padded line height per preceding line, counting at most lineCount lines, so any
	 * index past the end gets the bottom edge.
	 */
	public int getLineYWithoutPadding(int line) {
		int factor = 2 * padding;
		int lineHeight = getLineHeight();
		int lineHeightWithPadding = lineHeight + factor;
		int lineY = 0;
		for (int i = 0; i < line; i++) {
			if (i < lineCount)
				lineY += lineHeightWithPadding;
		}
		return lineY;
	}

	public int getPadding() {
		return padding;
	}

	/**
	 * Each line is padded above and below, so three lines of 50 with padding 4 give 3 * 58 = 174.
	 */
	public int getSubtitleHeight() {
		int lineHeight = getLineHeight();
		return lineHeight * lineCount + padding * 2 * lineCount;
	}

	public int getSubtitleWidth() {
		int maxWidth = 0;
		for (int lineWidth : lineWidths) {
			if (maxWidth < lineWidth)
				maxWidth = lineWidth;
		}
		// Padding is added once on each side of the widest line, not once per line.
		return padding * 2 + maxWidth;
	}

	/**
	 * 2 centres and 3 right-aligns. Any other value leaves offsets as they were. For example,
	 * widths 100 and 60 with padding 4 give a total of 108. The padded short line is 68, so its
	 * offset is (108 - 68) / 2 = 20 and it starts at x 24.
	 */
	public void setAligin(int align) {
		int subtitleWidth = getSubtitleWidth();

		int maxWidth = Math.max(1, subtitleWidth);
		if (align == 2) {
			/**
			 * 居中
			 */
			offsets = new int[lineCount + 1];
			for (int i = 0; i < lineCount; i++) {
				int lineWidth = getLineWidthWithPadding(i);
				offsets[i] = (maxWidth - lineWidth) / 2;
			}
		} else if (align == 3) {
			/**
			 * 右对齐
			 */
			offsets = new int[lineCount + 1];
			for (int i = 0; i < lineCount; i++) {
				int lineWidth = getLineWidthWithPadding(i);
				offsets[i] = maxWidth - lineWidth;
			}
		}
	}

	/**
	 * The index may range from 0 to lineCount, and the stored width is rounded up to even.
	 */
	public void setLineWidth(int line, int widht) {
		lineWidths[line] = normalOdd(widht);
	}
	
	public void setMaxLineBoundHeight(int maxLineBoundHeight) {
		this.maxLineBoundHeight = maxLineBoundHeight;
	}
}
