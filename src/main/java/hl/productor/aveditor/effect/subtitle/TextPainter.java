/*
 * Renders subtitle text into an ARGB bitmap and also renders single glyph outlines into a bitmap
 * of their own. setText splits the string into lines and drops any cached layout. getLinelayout
 * measures each line with a lazily created TextPaint and caches each line's origin, width, ascent
 * and descent. drawText reuses that cache to clear the canvas-sized bitmap and paint an optional
 * stroke pass, then a fill pass. drawUnicode replaces the bitmap with one fitted to a glyph path
 * and returns the glyph's bounds scaled by font size. The paint, path, bitmap and glyph bounds are
 * shared fields that resetEnv drops, so they are rebuilt on next use.
 */
package hl.productor.aveditor.effect.subtitle;

import app.billing.BillingUtils;
import app.billing.EmojiSpanRanges;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import androidx.annotation.Keep;
import androidx.emoji2.text.p_2;

import hl.productor.aveditor.Vec2;

import java.text.BreakIterator;
import java.util.Arrays;
import java.util.Locale;

import textlayout.GlyphBounds;
import textlayout.LineLayout;
import textlayout.TextDrawer;

public class TextPainter {
    public final TextPainterAttribute attribute;

    @Keep
    public TextPainter(Object factoryAttribute) {
        // The factory argument must be a TextPainterAttribute, otherwise the cast throws
        // ClassCastException.
        attribute = (TextPainterAttribute)factoryAttribute;
    }

    /**
     * Target of drawText. It is sized by setCanvasSize, replaced by drawUnicode and recycled by
     * resetEnv; while it is null, drawText draws nothing.
     */
    public Bitmap bitmap = null;
    /**
     * Set only by setText. getLinelayout and drawText read lines.length without a null check, so
     * setText must run first.
     */
    public String[] lines;
    /**
     * Cached per-line layout; null means it must be rebuilt on the next getLinelayout call.
     */
    public LineLayout[] lineLayouts = null;
    /**
     * Filled by getLinelayout or getFontHeight; drawText derives each line's top and bottom from
     * it rather than from the per-line ascent.
     */
    public Paint.FontMetricsInt fontMetrics = null;
    public TextPaint paint = null;
    public GlyphBounds glyphBounds = null;
    public Path path = null;

    @Keep
    public static void breakWord(long nativePtr, String text) {
        BreakIterator wordInstance = BreakIterator.getWordInstance(Locale.getDefault());
        wordInstance.setText(text);
        int start = wordInstance.first();
        // Reports every span between consecutive word boundaries, spaces included: for "hi you"
        // the boundaries 0, 2, 3, 6 give callbacks (0,2), (2,3) and (3,6). Empty text yields no
        // callback.
        for (int end = wordInstance.next(); end != BreakIterator.DONE; start = end, end = wordInstance.next()) {
            nOnBreakWord(nativePtr, start, end);
        }
    }

    private static native void nOnBreakWord(long nativePtr, int start, int end);

    /**
     * For x, returns the leftmost line origin; for y, returns the top of the first line, whose
     * ascent is negative (origin.y 0 with ascent -46 gives -46). Returns 0 when no layout exists
     * yet.
     */
    public final float getOrigin(boolean xAxis) {
        if (lineLayouts == null) {
            return 0.0f;
        }
        if (xAxis) {
            double origin = Double.MAX_VALUE;
            for (int i = 0; i < lineLayouts.length; i++) {
                origin = Math.min(origin, lineLayouts[i].origin.x);
            }
            return (float)origin;
        } else {
            return lineLayouts[0].ascent + lineLayouts[0].origin.y;
        }

    }

    /**
     * 将所有文本行绘制到位图上
     * @param offsetX 绘制的水平偏移
     * @param offsetY 绘制的垂直偏移
     */
    @Keep
    public void drawText(double offsetX, double offsetY) {
        TextPaint textPaint;
        // Builds the layout cache if needed; drawText only reads from it.
        getLinelayout();
        if (bitmap != null) {
            if (paint == null) {
                paint = attribute.createTextPainter(true);
            }
            Canvas canvas = new Canvas(bitmap);
            // Clears the whole bitmap to transparent so the previous frame does not show through.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            EmojiSpanRanges requestParams = new EmojiSpanRanges(3, (byte) 0);
            TextDrawer textDrawer = new TextDrawer(21);
            textDrawer.canvas = null;
            textDrawer.x = 0;
            textDrawer.y = 0;
            textDrawer.top = 0;
            textDrawer.bottom = 0;
            // Width of the text block is the widest line plus any positive x offset, so right- or
            // center-aligned lines still fit.
            float w = 0;
            if (lineLayouts != null) {
                for (int i = 0; i < lineLayouts.length; ++i) {
                    w = Math.max(w, lineLayouts[i].width + Math.max(0, lineLayouts[i].origin.x));
                }
            }
            float h = 0;
            if (lineLayouts != null) {
                // Height is the span between the first and last line origins plus the first ascent
                // and the last descent: origins 0 and 60, ascent -46 and descent 12 give 60 + 46 +
                // 12 = 118.
                h = Math.abs(lineLayouts[0].origin.y - lineLayouts[lineLayouts.length - 1].origin.y) +Math.abs(lineLayouts[0].ascent)+ Math.abs(lineLayouts[lineLayouts.length - 1].descent);
            }
            RectF rectF = new RectF(0, 0, w, h);
            float x = getOrigin(true);
            float y = getOrigin(false);
            rectF.offsetTo(x, y);
            Canvas canvas2 = canvas;
            // Shifts the block's top-left corner onto (offsetX, offsetY): with the origin at (0,
            // -46) and an offset of (10, 10), the translation is (10, 56).
            canvas2.translate(((float)offsetX) - rectF.left, ((float)offsetY) - rectF.top);
            // The stroke pass runs before the fill pass so the fill is painted over the inner half
            // of the outline.
            if (attribute.strokeWidth > 0) {
                attribute.applyStrokeAttr(paint, true);
                textPaint = paint;
                attribute.applyGradients(textPaint, true, rectF, (float)offsetX, (float)offsetY);
                for (int i = 0; i < lines.length; ++i) {
                    TextPaint textPaint2 = paint;
                    String str = lines[i];
                    int left = (int) lineLayouts[i].origin.x;
                    // 每个文字 左-y 的位置
                    int leftY = (int) lineLayouts[i].origin.y;
                    // 文字的左上角点的高度
                    int top = (int) (lineLayouts[i].origin.y - Math.abs(fontMetrics.ascent));
                    // 文字的 底边位置
                    int bottom = (int) (lineLayouts[i].origin.y + Math.abs(fontMetrics.descent));
                    TextDrawer textDrawer2 = textDrawer;
                    textDrawer2.canvas = canvas2;
                    textDrawer2.x = left;
                    textDrawer2.y = leftY;
                    textDrawer2.top = top;
                    textDrawer2.bottom = bottom;
                    textDrawer2.drawLine(requestParams, textPaint2, str);
                }
            }
            // The fill pass always runs: FILL style with textColor, or the text gradient when one
            // is set.
            attribute.applyStrokeAttr(paint, false);
            textPaint = paint;
            attribute.applyGradients(textPaint, false, rectF, (float)offsetX, (float)offsetY);
            for (int i2 = 0; i2 < lines.length; ++i2) {
                TextPaint textPaint3 = paint;
                String str2 = lines[i2];
                int left2 = (int) lineLayouts[i2].origin.x;
                int leftY2 = (int) lineLayouts[i2].origin.y;
                int top2 = (int) (lineLayouts[i2].origin.y - Math.abs(fontMetrics.ascent));
                int bottom2 = (int) (lineLayouts[i2].origin.y + Math.abs(fontMetrics.descent));
                TextDrawer textDrawer3 = textDrawer;
                textDrawer3.canvas = canvas;
                textDrawer3.x = left2;
                textDrawer3.y = leftY2;
                textDrawer3.top = top2;
                textDrawer3.bottom = bottom2;
                textDrawer3.drawLine(requestParams, textPaint3, str2);
            }
            // Nulls the first size entries of the items array so it keeps no objects after
            // drawing.
            p_2[] items = (p_2[]) requestParams.items;
            if (items != null) {
                Arrays.fill(items, 0, requestParams.size, null);
            }
        }
    }

    @Keep
    public Object drawUnicode(int unicode2, double text, double heightText) {
        try {
            if (paint == null) {
                paint = attribute.createTextPainter(true);
            }
            if (path == null) {
                path = new Path();
            }
            // A code point outside the BMP becomes two chars, which the two-slot widths array can
            // hold; only widths[0] is used as the advance.
            String key = new String(new int[]{unicode2}, 0, 1);
            float[] widths = new float[2];
            paint.getTextWidths(key, 0, key.length(), widths);
            paint.getTextPath(key, 0, key.length(), 0, 0, path);
            // computeBounds overwrites this rect, so its starting values do not affect the result.
            RectF rectF = new RectF(100, 100, 100, 100);
            path.computeBounds(rectF, true);
            // Pads the outline's bounds by 20 px on every side so stroke and shadow are not
            // clipped.
            int borderWidth = 20;
            rectF.left -= borderWidth;
            rectF.top -= borderWidth;
            rectF.bottom += borderWidth;
            rectF.right += borderWidth;
            // Each side is floored and then rounded down to an even number, with a minimum of 2: a
            // width of 57.6 becomes 56, and 1.3 becomes 0 and is raised to 2.
            bitmap = Bitmap.createBitmap(Math.max(((int) Math.floor((double) rectF.width())) - (((int) Math.floor((double) rectF.width())) % 2), 2), Math.max(((int) Math.floor((double) rectF.height())) - (((int) Math.floor((double) rectF.height())) % 2), 2), Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            // Translation is applied first, then the y flip, so a point (x, y) lands at (x - left,
            // bottom - y): the left edge maps to x = 0 and the glyph is stored upside down.
            matrix.setScale(1.0f, -1.0f);
            float textOx = -rectF.left;
            float textOy = -rectF.bottom;
            matrix.preTranslate(textOx, textOy);
            path.transform(matrix);
            // The background is opaque black, unlike drawText, which clears to transparent.
            bitmap.eraseColor(Color.BLACK);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((float) text, (float) heightText);
            if (attribute.strokeWidth > 0) {
                attribute.applyStrokeAttr(paint, true);
                canvas.drawPath(path, paint);
            }
            attribute.applyStrokeAttr(paint, false);

            // Overrides the fill color with white and takes only alpha from textColor: w = 0.5
            // gives alpha 127, so the color is 0x7FFFFFFF.
            paint.setColor(((Math.min(255, Math.max(0, (int) (attribute.textColor.w * 255.0f)))) << 24) + 16777215);
            canvas.drawPath(path, paint);

            if (glyphBounds == null) {
                glyphBounds = new GlyphBounds();
                glyphBounds.offset = new Vec2(0.0f, 0.0f);
                glyphBounds.size = new Vec2(0.0f, 0.0f);
                glyphBounds.advance = new Vec2(0.0f, 0.0f);
            }
            // Dividing by fontSize expresses the bounds in em units; createTextPainter keeps
            // fontSize at 16 or above, so this never divides by zero.
            float invScaleFactor = 1.0f / attribute.fontSize;
            glyphBounds.offset.x = (-rectF.left) * invScaleFactor;
            glyphBounds.offset.y = (-rectF.bottom) * invScaleFactor;
            GlyphBounds glyphBounds2 = glyphBounds;
            glyphBounds2.size.x = rectF.width() * invScaleFactor;
            glyphBounds2.size.y = rectF.height() * invScaleFactor;
            glyphBounds2.advance.x = widths[0] * invScaleFactor;
            glyphBounds2.advance.y = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.glyphBounds;
    }


    @Keep
    public Object getBitmap() {
        return bitmap;
    }

    @Keep
    public double getFontHeight() {
        // Sum of the absolute ascent, descent and leading; fontMetrics is also refreshed as a side
        // effect.
        if (paint == null) {
            paint = attribute.createTextPainter(true);
        }
        fontMetrics = paint.getFontMetricsInt();
        int abs = Math.abs(fontMetrics.ascent);
        return abs + Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.leading);
    }

    @Keep
    public Object[] getLinelayout() {
        float f;
        float f2;
        // Builds the layout only when there is no cache; otherwise it returns the cached array,
        // which may be null.
        if (lineLayouts == null && lines.length > 0) {
            if (paint == null) {
                paint = attribute.createTextPainter(true);
            }
            fontMetrics = paint.getFontMetricsInt();
            lineLayouts = new LineLayout[lines.length];
            EmojiSpanRanges requestParams = new EmojiSpanRanges(3, (byte) 0);
            BillingUtils billingUtils = new BillingUtils(21);
            float maxWidth = 0;
            float totalHeight = 0;
            int count = 0;
            for (int i = 0; i < lines.length; ++i) {
                TextPaint textPaint = paint;
                String str = lines[i];
                Rect rect = new Rect();

                // Line width is the largest of the bounds' right edge, measureText and the
                // emoji-aware width: 98, 102 and 110 give 110.
                textPaint.getTextBounds(str, 0, str.length(), rect);
                int measureText = (int) textPaint.measureText(str);
                if (!(measureText <= rect.right)) {
                    rect.right = measureText;
                }
                int textWidth = billingUtils.getEmojiAwareTextWidth(requestParams, textPaint, str);
                if (!(textWidth <= rect.right)) {
                    rect.right = textWidth;
                }
                LineLayout lineLayout = new LineLayout();
                lineLayout.ascent = 0.0f;
                lineLayout.descent = 0.0f;
                lineLayout.leading = 0.0f;
                lineLayout.width = 0.0f;
                lineLayout.origin = new Vec2(0.0f, 0.0f);
                lineLayout.blank = false;
                lineLayouts[i] = lineLayout;
                LineLayout[] lineLayoutArr = lineLayouts;
                // 高度不超过 1 像素的行视为空行
                float f3 = rect.height() <= 1 ? 1 : 0;
                lineLayoutArr[i].blank = f3 != 0;
                LineLayout[] lineLayoutArr2 = lineLayouts;
                lineLayoutArr2[i].origin.x = 0;
                // When the ink starts left of 0, the full bounds width is used instead of the
                // right edge.
                if (rect.left < 0) {
                    f = rect.width();
                } else {
                    f = rect.right;
                }
                lineLayoutArr2[i].width = f;
                maxWidth = Math.max(maxWidth, lineLayouts[i].width + Math.max(0, lineLayouts[i].origin.x));
                lineLayouts[i].leading = fontMetrics.leading;
                // Only non-blank lines add to totalHeight and count; blank lines keep zero ascent
                // and descent until the next loop.
                if (!lineLayouts[i].blank) {
                    lineLayouts[i].ascent = fontMetrics.ascent;
                    lineLayouts[i].descent = fontMetrics.descent;
                    totalHeight += (Math.abs(lineLayouts[i].ascent) + Math.abs(lineLayouts[i].descent) + Math.abs(lineLayouts[i].leading));
                    count++;
                }
            }
            p_2[] ca = (p_2[]) requestParams.items;
            if (ca != null) {
                Arrays.fill(ca, 0, requestParams.size, null);
            }
            int abs = Math.abs(fontMetrics.ascent);
            float commonHeight = (abs + Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.leading));
            // commonHeight is the average non-blank line height; if every line is blank, the
            // font's own height is used instead.
            if (count > 0) {
                commonHeight = totalHeight / count;
            }

            float f4 = 0;
            for (int i2 = 0; i2 < lines.length; ++i2) {
                lineLayouts[i2].origin.y = f4;
                if (lineLayouts[i2].blank) {
                    lineLayouts[i2].descent = Math.abs(commonHeight - Math.abs(fontMetrics.leading)) / 2.0f;
                    lineLayouts[i2].ascent = -lineLayouts[i2].descent;
                    f2 = commonHeight;
                } else {
                    f2 = Math.abs(lineLayouts[i2].descent) + Math.abs(lineLayouts[i2].ascent) + Math.abs(lineLayouts[i2].leading);
                }
                f4 += f2;
            }
            // Values 0 and 1 keep x at 0. Any other value right-aligns, and 2 halves that offset
            // to center: with maxWidth 200 and width 120, right gives 80 and center gives 40.
            int i3 = attribute.align;
            if (!(i3 == 0 || i3 == 1)) {
                for (int i4 = 0; i4 < lineLayouts.length; i4++) {
                    lineLayouts[i4].origin.x = maxWidth - (lineLayouts[i4].width + Math.max(0, lineLayouts[i4].origin.x));
                    if (attribute.align == 2) {
                        lineLayouts[i4].origin.x /= 2.0f;
                    }
                }
            }
        }
        return lineLayouts;
    }

    @Keep
    public void resetEnv() {
        // Recycles the bitmap, then drops the paint, path and glyph bounds so the next call
        // rebuilds them from the current attributes. Line layouts and font metrics stay cached.
        Bitmap bitmap2 = bitmap;
        if (bitmap2 != null) {
            bitmap2.recycle();
        }
        bitmap = null;
        paint = null;
        path = null;
        glyphBounds = null;
    }

    @Keep
    public void setCanvasSize(int i, int i2) {
        Bitmap bitmap2 = bitmap;
        // Allocates a bitmap only when the size changes; a zero or negative size leaves it null,
        // so drawText draws nothing.
        if (bitmap2 == null || bitmap2.getWidth() != i || bitmap.getHeight() != i2) {
            bitmap = null;
            if (i > 0 && i2 > 0) {
                bitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
            }
        }
    }

    @Keep
    public void setText(String str) {
        // String.split drops trailing empty strings: "a\n\nb" gives three lines with a blank
        // middle line, while "a\n" gives one line.
        lines = str.split("\n");
        lineLayouts = null;
    }
}
