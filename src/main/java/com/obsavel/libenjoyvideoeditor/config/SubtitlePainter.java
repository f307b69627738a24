/*
 * Measures and draws multi-line subtitles that may contain emoji, using the settings in the public
 * properties field. createTextPainter turns those settings into a TextPaint. getSubtitleSize
 * measures each line through EmojiTextHandler.getTextBound and fills a SubtitleLayout with the
 * baseline extent and per-line widths. drawSubtitles takes such a layout and draws each line at
 * the layout's positions, first as a stroked outline when outline_width is positive and then as
 * filled text. The nested EmojiSubtitleDrawer does the per-line drawing. Each measure or draw call
 * uses its own SpanPool and clears its spans at the end.
 */
package com.obsavel.libenjoyvideoeditor.config;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.emoji2.text.EmojiSpan;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.control.SubtitleLayout;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;

import emoji.EmojiTextHandler;
import emoji.SpanPool;
import app.logging.LogHelper;

import java.util.Arrays;

/**
 * Draw a multi-line subtitle, which may contain emoji, with the paint.
 */

public class SubtitlePainter {
    public static final int MAXFONTSIZE = 200;
    public static final int OUTLINE_DEFAULT_FONTSIZE = 100;

    /**
     * Helper that holds various rendering parameters.
     */
    public static class PainterProperties {
        /**
         * Shadow radius scales against this default of 50.
         */
        public float fontSize = 50;
        /**
         * createTextPainter doesn't read this; the typeface field selects the font.
         */
        public String textFontType = "0";
        public Typeface typeface = Typeface.SANS_SERIF;
        public int outline_width = 0;
        public int outline_color = Color.BLACK;
        public int mirrorType = 0;
        /**
         * 0 is fully transparent black, but textAlpha is applied after it in createTextPainter.
         */
        public int color = 0;
        public boolean isBold = false;
        public boolean isShadow = false;
        public boolean isSkew = false;
        public int textAlpha = 255;
        public int textAlign = GLFont.TEXT_ALIGN_NORMAL;
        public int startColor = 0;
        public int endColor = 0;
        public int mDirection = TextEntity.GRADIENTS_DIRECTION.LEFT_TO_RIGHT.ordinal();

        public int outline_startColor = 0;
        public int outline_endColor = 0;
        public int outline_direction = TextEntity.GRADIENTS_DIRECTION.LEFT_TO_RIGHT.ordinal();

        /**
         * Passed to setLetterSpacing, which measures spacing in ems.
         */
        public float spacing = 0f;

        /**
         * Any code other than the four GLFont constants falls back to LEFT.
         */
        private Paint.Align align() {
            switch (textAlign) {
                case GLFont.TEXT_ALIGN_NORMAL:
                    return Paint.Align.LEFT;
                case GLFont.TEXT_ALIGN_LEFT:
                    return Paint.Align.LEFT;
                case GLFont.TEXT_ALIGN_RIGHT:
                    return Paint.Align.RIGHT;
                case GLFont.TEXT_ALIGN_CENTER:
                    return Paint.Align.CENTER;
            }
            return Paint.Align.LEFT;
        }

        /**
         * Copies every field one by one, so a new field must be added here too. The typeface is
         * shared by reference, and copying from itself returns early.
         */
        public void cloneFrom(PainterProperties other) {
            if (this == other) {
                return;
            }
            fontSize = other.fontSize;
            textFontType = other.textFontType;
            typeface = other.typeface;
            outline_width = other.outline_width;
            outline_color = other.outline_color;
            mirrorType = other.mirrorType;
            color = other.color;
            isBold = other.isBold;
            isShadow = other.isShadow;
            isSkew = other.isSkew;
            textAlpha = other.textAlpha;
            textAlign = other.textAlign;
            startColor = other.startColor;
            endColor = other.endColor;
            mDirection = other.mDirection;
            outline_startColor = other.outline_startColor;
            outline_endColor = other.outline_endColor;
            outline_direction = other.outline_direction;
            spacing = other.spacing;

        }

        /**
         * Builds a new paint each call. Both callers in this class pass false, so text is anchored
         * left at the x the layout gives.
         */
        public TextPaint createTextPainter(boolean aligin) {
            TextPaint textPaint = new TextPaint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTypeface(typeface);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(fontSize);
            textPaint.setColor(color);
            textPaint.setTextAlign(aligin ?  align() : Paint.Align.LEFT);
            textPaint.setFakeBoldText(isBold);
            if (isSkew) {
                // A negative skew slants the glyphs right, giving a fake italic.
                textPaint.setTextSkewX(-0.25f);
            }
            if (isShadow) {
                // The radius grows with the font: 3 px at size 50 and 6 px at 100. The shadow is
                // half-transparent black.
                textPaint.setShadowLayer(3 * (fontSize / 50f), 0, 0, Color.parseColor("#7f000000"));
            }
            // setAlpha after setColor replaces the color's alpha, so color 0 with alpha 255 draws
            // opaque black.
            textPaint.setAlpha(textAlpha);
            textPaint.setLetterSpacing(spacing);
            return textPaint;
        }
    }

    // hold the properties used for drawing the subtitle.
    public PainterProperties properties = new PainterProperties();

    public SubtitlePainter() {
    }

    /**
     * Measures without storing alignment in the layout; the single-line overload below does the
     * same.
     */
    public SubtitleLayout getSubtitleSize(String[] lines) {
        return getSubtitleSize(lines, false);
    }

    public SubtitleLayout getSubtitleSize(String line) {
        return getSubtitleSize(new String[]{line}, false);
    }

    public SubtitleLayout getSubtitleSize(String[] lines, boolean aligin) {
        // Fresh pool and handler per call, so measuring keeps no spans between calls.
        SpanPool spanPool = new SpanPool();
        EmojiTextHandler emojiTextHander = new EmojiTextHandler();

        TextPaint textPaint = properties.createTextPainter(false);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();

        SubtitleLayout layout = new SubtitleLayout(
                lines.length,
                fontMetricsInt,
                0,
                properties.fontSize
        );
        // processing texts first, so we can find the maximum base line y coordinate.
        float maxbase = 0F;

        Rect[] rects = new Rect[lines.length + 1];
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];

            Rect rect = emojiTextHander.getTextBound(spanPool, textPaint, line);
            // The lowest point the lines reach, found as baseline plus descent minus the bound's
            // top. For example, baseline 40, descent 10 and top -45 give 95.
            maxbase = Math.max(maxbase, layout.getLineBaselineY(i) + fontMetricsInt.descent - rect.top);
            rects[i] = rect;
        }
        // The +1 makes up for truncating the float maximum.
        layout.setMaxLineBoundHeight((int) (maxbase + 1));
        for (int i = 0; i < lines.length; ++i) {
            // Widths below 32 px are raised to 32, so even an empty line has a width.
            layout.setLineWidth(i, (int) Math.max(rects[i].right, 32.0F));
        }

        // release all spans and their internal buffers.
        if (spanPool.spans != null) {
            // Nulls the used slots so the spans and their buffers can be collected.
            Arrays.fill(spanPool.spans, 0, spanPool.count, null);
        }
        if (aligin) {
            // Alignment is stored only when asked for; both overloads above pass false.
            layout.setAligin(properties.textAlign);
        }
        return layout;
    }

    /**
     * A two-color gradient is used only when both outline gradient colors are set and
     * outline_color is 0. Any other mix draws solid outline_color as a one-color gradient. The
     * gradient runs from (0,0) to (right+left, bottom+top), which is the full layout size, because
     * the rect is inset by the same padding on each side.
     */
    private void setTextBorderGradients(TextPaint textPaint, RectF rectF) {
        if (properties.outline_startColor != 0 && properties.outline_endColor != 0 && properties.outline_color == 0) {
            LinearGradient mVLinearGradient = new LinearGradient(
                    0, 0,
                    rectF.right + rectF.left, rectF.bottom + rectF.top,
                    new int[]{
                            properties.outline_startColor,
                            properties.outline_endColor
                    },
                    null,
                    Shader.TileMode.CLAMP);
            textPaint.setShader(mVLinearGradient);
        } else if (properties.outline_startColor == 0 && properties.outline_endColor == 0 && properties.outline_color != 0) {
            LinearGradient mVLinearGradient = new LinearGradient(
                    0, 0,
                    rectF.right + rectF.left, rectF.bottom + rectF.top,
                    new int[]{properties.outline_color,
                            properties.outline_color},
                    null,
                    Shader.TileMode.CLAMP);
            textPaint.setShader(mVLinearGradient);
        } else {
            LinearGradient mVLinearGradient = new LinearGradient(
                    0, 0,
                    rectF.right + rectF.left, rectF.bottom + rectF.top,
                    new int[]{properties.outline_color,
                            properties.outline_color},
                    null,
                    Shader.TileMode.CLAMP);
            textPaint.setShader(mVLinearGradient);
        }
    }

    /**
     * Uses the same case logic for the fill colors, but the gradient spans only the padded rect,
     * diagonally from its top-left to its bottom-right. With all three colors 0 the shader colors
     * are fully transparent. Each branch logs which case it took.
     */
    private void setTextGradients(TextPaint textPaint, RectF rectF) {
        if (properties.startColor != 0 && properties.endColor != 0 && properties.color == 0) {
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg", "setTextGradients:1");
            LinearGradient mVLinearGradient = new LinearGradient(
                    rectF.left, rectF.top,
                    rectF.right, rectF.bottom,
                    new int[]{properties.startColor,
                            properties.endColor
                    },
                    null,
                    Shader.TileMode.CLAMP);
            textPaint.setShader(mVLinearGradient);
        } else if (properties.startColor == 0 && properties.endColor == 0 && properties.color != 0) {
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg", "setTextGradients:2");
            LinearGradient mVLinearGradient = new LinearGradient(
                    rectF.left, rectF.top,
                    rectF.right, rectF.bottom,
                    new int[]{properties.color,
                            properties.color
                    },
                    null,
                    Shader.TileMode.CLAMP);
            textPaint.setShader(mVLinearGradient);
        } else {
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg", "setTextGradients:3");
            LinearGradient mVLinearGradient = new LinearGradient(
                    rectF.left, rectF.top,
                    rectF.right, rectF.bottom,
                    new int[]{properties.color,
                            properties.color
                    },
                    null,
                    Shader.TileMode.CLAMP);
            textPaint.setShader(mVLinearGradient);
        }
    }

    /**
     * The layout should come from measuring the same lines with the same properties, since
     * positions and widths come from it. The -offset translation stays on the canvas after return.
     */
    public void drawSubtitles(String[] lines, SubtitleLayout layout, Canvas canvas, float offset) {
        SpanPool spanPool = new SpanPool();
        EmojiSubtitleDrawer handler = new EmojiSubtitleDrawer();

        TextPaint textPaint = properties.createTextPainter(false);

        // Bounds inside the layout padding, used only to place the gradients.
        RectF rect = new RectF(layout.getPadding(),
                layout.getPadding(),
                layout.getSubtitleWidth() - layout.getPadding(),
                layout.getSubtitleHeight() - layout.getPadding());

        canvas.translate(-offset, 0);

        // border first.
        if (properties.outline_width > 0) {
            textPaint.setStrokeWidth(properties.outline_width);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(properties.outline_color);
            textPaint.setAlpha(properties.textAlpha);
            // The shader replaces the solid color when drawing, while the paint alpha still
            // applies.
            setTextBorderGradients(textPaint, rect);
            for (int i = 0; i < lines.length; i++) {
                String text = lines[i];
                int x = layout.getLineXWithPadding(i);
                int y = layout.getLineBaselineY(i);
                int yTop = layout.getLineYWithPadding(i);
                // The emoji bottom is the line's top plus its height without padding.
                int yBottom = layout.getLineYWithPadding(i) + layout.getLineHeightWithoutPadding(i);
                handler.drawTextLine(spanPool, textPaint, canvas, text, x, y, yTop, yBottom);
            }
            // Restores fill drawing; the outline shader is replaced by setTextGradients next.
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(properties.color);
            textPaint.setAlpha(properties.textAlpha);
        }

        // Applied whether or not an outline was drawn, so fill color always comes from this
        // shader.
        setTextGradients(textPaint, rect);
        // then the filled text.
        for (int i = 0; i < lines.length; i++) {
            String text = lines[i];
            int x = layout.getLineXWithPadding(i);
            int y = layout.getLineBaselineY(i);
            int yTop = layout.getLineYWithPadding(i);
            int yBottom = layout.getLineYWithPadding(i) + layout.getLineHeightWithoutPadding(i);
            handler.drawTextLine(spanPool, textPaint, canvas, text, x, y, yTop, yBottom);
        }

        // release all spans and their internal buffers.
        if (spanPool.spans != null) {
            Arrays.fill(spanPool.spans, 0, spanPool.count, null);
        }
    }

    // emoji handler that draws each text line and emoji onto a canvas.
    public static class EmojiSubtitleDrawer extends EmojiTextHandler {
        private Canvas mCanvas = null;
        private int mX = 0, mY = 0, mTop = 0, mBottom = 0;

        public EmojiSubtitleDrawer() {
        }

        public void drawTextLine(SpanPool pool, TextPaint textPaint, Canvas canvas,
                                 String line, int x, int y, int top, int bottom) {
            this.mCanvas = canvas;
            this.mX = x;
            this.mY = y;
            this.mTop = top;
            this.mBottom = bottom;
            handleTextLine(pool, textPaint, line);
        }

        @Override
        public int handleReplacement(int padding, TextPaint textPaint, EmojiSpan span, CharSequence result, int start, int end) {
            // Returns the emoji's width as reported by the span, and draws it between the line's
            // top and bottom on the stored baseline.
            int res = span.getSize(textPaint, result, start, end, null);
            span.draw(mCanvas, result, start, end, mX + padding, mTop, mY, mBottom, textPaint);
            return res;
        }

        @Override
        public int handleText(int padding, TextPaint p, CharSequence text, int c, int d) {
            // The parent's result is returned as the run's width, and the plain-text run c..d is
            // drawn at the stored baseline, shifted by the offset.
            int res = super.handleText(padding, p, text, c, d);
            mCanvas.drawText(text, c, d, mX + padding, mY, p);
            return res;
        }
    }

    public int getMirrorType() {
        return this.properties.mirrorType;
    }

    public int getTextAlign() {
        return this.properties.textAlign;
    }

    /**
     * Copies values rather than keeping props, so later changes to props don't reach this painter,
     * except through the shared typeface object.
     */
    public void updateProperties(PainterProperties props) {
        this.properties.cloneFrom(props);
    }
}
