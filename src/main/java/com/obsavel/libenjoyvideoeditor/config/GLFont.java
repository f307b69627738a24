/*
 * Measures and draws plain subtitle text for the editor, with no state kept between calls. Each
 * sizing method builds a new SubtitlePainter, sets its properties and asks getSubtitleSize for the
 * layout of the text split at '\n'. It then returns {width, height} with fixed margins of 16 and 8
 * added. adaptTextToCanvas repeats that measurement while shrinking the font and re-wrapping rows
 * until the text fits a box. getImage and getMatrixBitmap render one text line into a bitmap and
 * rotate a bitmap into a fixed-size output, while the last two helpers pick the line with the most
 * bytes.
 */
package com.obsavel.libenjoyvideoeditor.config;

import app.logging.LogHelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.control.SubtitleLayout;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;

public class GLFont {
    /**
     * Alignment codes read by SubtitlePainter.PainterProperties.align(): 0 and 1 give left, 2
     * gives center and 3 gives right.
     */
    public static final int TEXT_ALIGN_CENTER = 2;
    public static final int TEXT_ALIGN_LEFT = 1;
    public static final int TEXT_ALIGN_NORMAL = 0;
    public static final int TEXT_ALIGN_RIGHT = 3;
    public static final int paddingSize_h = 20;
    static final int paddingSize_w = 40;
    public static final Typeface MY_TYPE_FACE = Typeface.SANS_SERIF;

    /**
     * Result of adaptTextToCanvas: the text, which may have been re-wrapped, and the whole-number
     * font size at which it fit.
     */
    public static class AdaptedString {
        private int fontSize;
        private String retString;

        public AdaptedString(String retString, int fontSize) {
            this.retString = retString;
            this.fontSize = fontSize;
        }

        public int getFontSize() {
            return this.fontSize;
        }

        public String getRetString() {
            return this.retString;
        }
    }

    /**
     * Only the font type name is stored here; createTextPainter measures with the typeface field,
     * which stays at its SANS_SERIF default. A null font type keeps the default "0".
     */
    public static int[] getTextWidthHeightNew(String text, float fontsize, String textFontType) {
        SubtitlePainter painter = new SubtitlePainter();
        if (textFontType != null) {
            painter.properties.textFontType = textFontType;
        }
        painter.properties.fontSize = fontsize;
        // String.split drops trailing empty strings, so "a\n\n" is measured as one line.
        SubtitleLayout size = painter.getSubtitleSize(text.split("\n"));
        int[] data = new int[]{0, 0};
        data[0] = size.getSubtitleWidth() + 16;
        data[1] = size.getSubtitleHeight() + 8;
        return data;
    }

    /**
     * Only size, typeface, bold, skew, shadow, alpha, color and spacing reach the measuring paint;
     * the gradient and direction fields don't change the measured size.
     */
    public static int[] getTextWidthHeightNew(TextEntity textEntity) {
        SubtitlePainter painter = new SubtitlePainter();
        if (textEntity.font_type != null) {
            painter.properties.textFontType = textEntity.font_type;
        }
        // The typeface is looked up by the entity's font type name, so a name with no entry in the
        // map yields a null typeface.
        painter.properties.typeface = EnVideoEditor.fontTypeFaceMap.get(textEntity.font_type);
        painter.properties.fontSize = textEntity.size;
        painter.properties.isBold = textEntity.isBold;
        painter.properties.isSkew = textEntity.isSkew;
        painter.properties.isShadow = textEntity.isShadow;
        painter.properties.textAlpha = textEntity.textAlpha;
        painter.properties.color = textEntity.color;
        painter.properties.startColor = textEntity.startColor;
        painter.properties.endColor = textEntity.endColor;
        painter.properties.mDirection = textEntity.direction;
        painter.properties.outline_startColor = textEntity.outline_startcolor;
        painter.properties.outline_endColor = textEntity.outline_endcolor;
        painter.properties.outline_direction = textEntity.outline_direction;
        painter.properties.spacing = textEntity.spacing;
        SubtitleLayout size = painter.getSubtitleSize(textEntity.title.split("\n"));
        String str = "xxw";
        String str2 = "getTextWidthHeightNew() width ";
        int[] data = new int[]{0, 0};
        data[0] = size.getSubtitleWidth() + 16;
        data[1] = size.getSubtitleHeight() + 8;
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), str, str2 + data[0] + " | height " + data[1]);
        return data;
    }

    /**
     * Works like the String overload, but takes the typeface directly; a null keeps SANS_SERIF.
     */
    public static int[] getTextWidthHeight(String text, float fontsize, Typeface tf) {
        SubtitlePainter painter = new SubtitlePainter();
        if (tf != null) {
            painter.properties.typeface = tf;
        }
        painter.properties.fontSize = fontsize;
        SubtitleLayout size = painter.getSubtitleSize(text.split("\n"));
        int[] data = new int[]{0, 0};
        data[0] = size.getSubtitleWidth() + 16;
        data[1] = size.getSubtitleHeight() + 8;
        return data;
    }

    // Shrinks the font and wraps long rows until the text fits into maxWidth x maxHeight.
    public static AdaptedString adaptTextToCanvas(String text, int initFontsize, Typeface tf, int maxWidth, int maxHeight) {
        // Holds the line height of the last row measured, and the loop estimates the total height
        // as line count times this value.
        int OneLineHeightCha = 0;
        SubtitlePainter painter = new SubtitlePainter();
        if (tf != null) {
            painter.properties.typeface = tf;
        }
        painter.properties.fontSize = (float) initFontsize;
        // The first shrink is a flat 10%, and later passes use the square-root ratio computed at
        // the bottom of the loop.
        float zoom = 0.9f;
        while (true) {
            String[] rows = text.split("\n");
            SubtitleLayout size = painter.getSubtitleSize(rows);
            int sumWidth = size.getSubtitleWidth();
            int sumHeight = size.getSubtitleHeight();
            if (((float) sumWidth) / ((float) maxWidth) <= 1.0f && ((float) sumHeight) / ((float) maxHeight) <= 1.0f) {
                // When the text already fits, it comes back unchanged at the current size, which
                // is initFontsize on the first pass.
                return new AdaptedString(text, (int) painter.properties.fontSize);
            }
            // The font shrinks before re-wrapping. Because text is never reassigned, each pass
            // re-wraps the original rows, not the previous pass's output.
            painter.properties.fontSize *= zoom;
            StringBuilder sbTextString = new StringBuilder();
            // Counts the output lines, including those made by splitting a row.
            int strId = 0;
            OneLineHeightCha = 0;
            for (String row : rows) {
                SubtitleLayout subSize = painter.getSubtitleSize(row);
                OneLineHeightCha = subSize.getLineHeight();
                // How many times too wide the row is. For example, a 30-char row that is 1.5 times
                // too wide gives nextlinepos 20.
                float rowsWidth = ((float) subSize.getSubtitleWidth()) / ((float) maxWidth);
                if (rowsWidth > 1.0f) {
                    // At least 2 chars per chunk, so the insert loop always moves forward. Earlier
                    // inserts shift the indexes: "abcdefgh" with nextlinepos 3 becomes abc, de,
                    // fg, h.
                    int nextlinepos = Math.max(2, (int) (((float) row.length()) / rowsWidth));
                    StringBuilder sbRowstring = new StringBuilder(row);
                    for (int positionTemp = 1; positionTemp * nextlinepos < sbRowstring.length(); positionTemp++) {
                        sbRowstring.insert(positionTemp * nextlinepos, "\n");
                    }
                    for (String row22 : sbRowstring.toString().split("\n")) {
                        // A chunk still wider than maxWidth is cut once more at half its length,
                        // which adds one more line.
                        if (painter.getSubtitleSize(row22).getSubtitleWidth() > maxWidth) {
                            sbTextString.append(row22.substring(0, row22.length() / 2));
                            sbTextString.append("\n");
                            strId++;
                            sbTextString.append(row22.substring(row22.length() / 2));
                        } else {
                            sbTextString.append(row22);
                        }
                        sbTextString.append("\n");
                        strId++;
                    }
                    // Drops the chunk loop's last '\n', since the outer loop appends one per row,
                    // and the strId decrement below keeps the count in step.
                    sbTextString.deleteCharAt(sbTextString.length() - 1);
                    strId--;
                } else {
                    sbTextString.append(row);
                }
                sbTextString.append("\n");
                strId++;
            }
            // Removes the final separator; an empty text still yields one empty row.
            sbTextString.deleteCharAt(sbTextString.length() - 1);
            if (strId * OneLineHeightCha <= maxHeight) {
                return new AdaptedString(sbTextString.toString(), (int) painter.properties.fontSize);
            }
            // Line count and line height both scale with the font, so the square root is used: 4
            // lines of 50 against a maxHeight of 100 gives zoom ≈ 0.707. The loop exits only
            // through the two returns.
            zoom = (float) Math.sqrt(((double) maxHeight) / ((double) (strId * OneLineHeightCha)));
        }
    }

    /**
     * strokeWidth is used as the text size. The caller's paint is changed in place (size, CENTER
     * align, anti-alias), and the bitmap is the measured width plus 30 by the glyph height plus
     * 30.
     */
    public static Bitmap getImage(String text, float strokeWidth, Paint paint) {
        paint.setTextSize(strokeWidth);
        int picWidth = ((int) paint.measureText(text)) + 30;
        Paint.FontMetrics fontMetricsInt = paint.getFontMetrics();
        int picHeight = ((int) Math.ceil((double) (fontMetricsInt.descent - fontMetricsInt.ascent))) + 30;
        if (picWidth <= 0 || picHeight <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // On OutOfMemoryError bitmap stays null and the method returns null.
            bitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.getMessage();
        }
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        if (text != null) {
            paint.setTextAlign(Paint.Align.CENTER);
            int x = picWidth / 2;
            Paint.FontMetrics fontMetricsInt2 = paint.getFontMetrics();
            // Centers the glyph box vertically, since ascent is negative. With picHeight 80,
            // ascent -40 and descent 10: 40 + 15 = 55. The metrics come from the paint's size
            // set at the start of this method.
            float y = ((float) (picHeight / 2)) - ((fontMetricsInt2.ascent + fontMetricsInt2.descent) / 2.0f);
            paint.setAntiAlias(true);
            canvas.drawText(text, (float) x, y, paint);
        }
        return bitmap;
    }

    /**
     * Returns null for a non-positive size or a null or recycled source. Parts of the rotated
     * image larger than the output are clipped.
     */
    public static Bitmap getMatrixBitmap(Bitmap originalBitmap, int pictureWidth, int pictureHeight, float angle, Paint paint) {
        if (pictureWidth <= 0 || pictureHeight <= 0 || originalBitmap == null || originalBitmap.isRecycled()) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix matrix = new Matrix();
        int centerX = pictureWidth / 2;
        int centerY = pictureHeight / 2;
        matrix.postRotate(angle, centerX, centerY);
        // The copy made with the matrix is sized to the rotated bounds, so it is centered using
        // its own width and height.
        Bitmap rotated = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        // draw the rotated bitmap centered in the output
        canvas.drawBitmap(rotated, centerX - rotated.getWidth() / 2, centerY - rotated.getHeight() / 2, paint);
        return output;
    }

    /**
     * Picks the line with the most bytes in the default charset (the first one on ties), then
     * counts its chars above and not above code 255. For example, "ab中" gives {2, 1}.
     */
    public static int[] getLinesMaxLength(String[] linesString) {
        int posMax = 0;
        int linesMaxLength = 0;
        for (int i = 0; i < linesString.length; i++) {
            if (linesMaxLength < linesString[i].getBytes().length) {
                linesMaxLength = linesString[i].getBytes().length;
                posMax = i;
            }
        }
        int[] eCntAndCnCnt = new int[2];
        for (int j = 0; j < linesString[posMax].length(); j++) {
            if (linesString[posMax].charAt(j) > 255) {
                eCntAndCnCnt[1] = eCntAndCnCnt[1] + 1;
            } else {
                eCntAndCnCnt[0] = eCntAndCnCnt[0] + 1;
            }
        }
        return eCntAndCnCnt;
    }

    /**
     * Ties keep the earliest index, and it returns 0 when no line has any bytes.
     */
    public static int getMaxLengthIndex(String[] sArrays) {
        int returnIndex = 0;
        int maxLength = 0;
        for (int i = 0; i < sArrays.length; i++) {
            if (maxLength < sArrays[i].getBytes().length) {
                maxLength = sArrays[i].getBytes().length;
                returnIndex = i;
            }
        }
        return returnIndex;
    }
}
