/*
 * Holds subtitle style settings and applies them to a TextPaint. Values arrive through the
 * onSet*Attr and onResetAttr overrides, keyed by the same numeric ids listed in the kAttr
 * constants. createTextPainter builds a paint from font, size, bold, italic and letter spacing.
 * applyStrokeAttr and applyGradients then switch that paint between the stroke pass and the fill
 * pass. Typefaces come from a static name-to-Typeface map that every instance shares.
 */
package hl.productor.aveditor.effect.subtitle;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.Keep;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.Vec4;

import java.util.LinkedHashMap;

import textlayout.GradientColor;

@Keep
public class TextPainterAttribute extends NdkAttributeSetter {
    private static final byte kAttrAlign = 13;
    private static final byte kAttrBold = 2;
    private static final byte kAttrFontName = 0;
    private static final byte kAttrFontSize = 1;
    private static final byte kAttrItalic = 3;
    private static final byte kAttrKern = 6;
    private static final byte kAttrShadowBlurRadius = 10;
    private static final byte kAttrShadowColor = 12;
    private static final byte kAttrShadowOffset = 11;
    private static final byte kAttrStrokeColor = 8;
    private static final byte kAttrStrokeGradientColor = 9;
    private static final byte kAttrStrokeWidth = 7;
    private static final byte kAttrTextColor = 4;
    private static final byte kAttrTextGradientColor = 5;
    /**
     * TextPainter.getLinelayout treats 0 and 1 as left, 2 as center and any other value as right.
     */
    public static final int kTextAlignCenter = 2;
    public static final int kTextAlignLeft = 1;
    public static final int kTextAlignNormal = 0;
    public static final int kTextAlignRight = 3;
    /**
     * Static and replaceable through setFontTypeFaceMap; it may be set to null, which getTypeFace
     * tolerates.
     */
    public static LinkedHashMap<String, Typeface> fontTypeFaceMap = new LinkedHashMap<>();
    public int align;
    public boolean bold;
    public String fontName = "0";
    public String fontPath = "";
    /**
     * createTextPainter raises this to at least 16 and writes the clamped value back.
     */
    public float fontSize = 50.0F;
    public boolean italic;
    public float kern;
    public float shadowBlurRadius;
    public Vec2 shadowOffset;
    public Vec4 shadowColor;
    public Vec4 strokeColor;
    public GradientColor strokeGradientColor;
    public float strokeWidth;
    public Vec4 textColor;
    public GradientColor textGradientColor;

    @Keep
    public TextPainterAttribute() {
        italic = false;
        // Defaults to opaque black text, with a transparent stroke and a transparent shadow color.
        textColor = new Vec4(0.0f, 0.0f, 0.0f, 1.0f);
        textGradientColor = null;
        kern = 0.0f;
        strokeWidth = 0.0f;
        strokeColor = new Vec4(0.0f, 0.0f, 0.0f, 0.0f);
        strokeGradientColor = null;
        shadowBlurRadius = 0.0f;
        shadowOffset = new Vec2(0.0f, 0.0f);
        shadowColor = new Vec4(0.0f, 0.0f, 0.0f, 0.0f);
        align = 0;
    }

    private void applyShadow(TextPaint textPaint, boolean z) {
        // Clears the shadow unless one is requested and the radius is positive, so a shadow from
        // an earlier pass does not carry over.
        if (z && shadowBlurRadius > 0.0f) {
            textPaint.setShadowLayer(shadowBlurRadius, shadowOffset.x, shadowOffset.y, shadowColor.argb());
        } else {
            textPaint.clearShadowLayer();
        }
    }

    private Paint.Align getPaintAlign() {
        switch (align) {
            case 2:
                return Paint.Align.CENTER;
            case 3:
                return Paint.Align.RIGHT;
            default:
                return Paint.Align.LEFT;
        }
    }

    public static Typeface getTypeFace(String str) {
        Typeface typeface = null;
        if (fontTypeFaceMap != null) {
            typeface = fontTypeFaceMap.get(str);
        }
        // Falls back to sans serif when the map is null or has no entry for the name.
        return (typeface == null) ? Typeface.SANS_SERIF : typeface;
    }

    public static void setFontTypeFaceMap(LinkedHashMap<String, Typeface> linkedHashMap) {
        fontTypeFaceMap = linkedHashMap;
    }

    public void applyGradients(TextPaint textPaint, boolean isStroke, RectF rectF, float pointX, float pointY) {
        // The stroke gradient is used only in a stroke pass with a positive width. A stroke pass
        // without a stroke gradient clears the shader so the plain stroke color shows, and a fill
        // pass uses the text gradient when one exists.
        boolean isStrokeWidth = (isStroke && strokeWidth > 0.0f);
        if (isStrokeWidth && strokeGradientColor != null) {
            strokeGradientColor.applyShader(textPaint, rectF);
        } else if (isStrokeWidth || textGradientColor == null) {
            textPaint.setShader(null);
        } else {
            textGradientColor.applyShader(textPaint, rectF);
        }
    }

    public void applyStrokeAttr(TextPaint textPaint, boolean isStrokeWidth) {
        // The stroke pass uses FILL_AND_STROKE, strokeColor and the shadow. Otherwise the paint
        // fills with textColor and gets a shadow only when there is no visible stroke, so the
        // shadow is drawn once: with strokeWidth 4 and an opaque stroke, only the stroke pass
        // casts it.
        boolean sd = isStrokeWidth && strokeWidth > 0.0f;

        textPaint.setStrokeWidth(sd ? strokeWidth : 0.0f);
        textPaint.setStyle(sd ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        textPaint.setColor((sd ? strokeColor : textColor).argb());
        if (sd) {
            applyShadow(textPaint, true);
        } else {
            applyShadow(textPaint, strokeWidth <= 0.0f || strokeColor.transparent());
        }
    }

    public TextPaint createTextPainter(boolean z) {
        // Updates the field itself, so later readers such as the glyph scaling in TextPainter see
        // the clamped size: 12 becomes 16.
        fontSize = Math.max(fontSize, 16.0f);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(getTypeFace(fontName));
        textPaint.setTextSize(fontSize);
        textPaint.setFakeBoldText(bold);
        // A negative skew slants the glyphs to the right to simulate italic.
        textPaint.setTextSkewX(italic ? -0.25f : 0.0f);
        // Android measures letter spacing in ems, so kern 0.1 adds a tenth of the text size
        // between letters.
        textPaint.setLetterSpacing(kern);
        applyStrokeAttr(textPaint, z);
        return textPaint;
    }

    @Keep
    public Object getGradientColor(boolean fillStroke) {
        if (!fillStroke) {
            if (this.textGradientColor == null) {
                this.textGradientColor = new GradientColor();
            }
            return this.textGradientColor;
        }
        if (this.strokeGradientColor == null) {
            this.strokeGradientColor = new GradientColor();
        }
        return this.strokeGradientColor;
    }


    @Override
    public void onResetAttr(int i) {
        if (i == 5) {
            this.textGradientColor = null;
        } else if (i != 9) {
        } else {
            this.strokeGradientColor = null;
        }
    }

    @Override
    public void onSetFloatAttr(int i, double d) {
        // Float ids: 6 sets kern, 7 stroke width, 10 shadow blur and 1 font size; any other id is
        // ignored.
        if (i == 6) {
            this.kern = (float) d;
        } else if (i != 7) {
            if (i == 10) {
                this.shadowBlurRadius = (float) d;
            } else if (i != 1) {
            } else {
                this.fontSize = (float) d;
            }
        } else {
            this.strokeWidth = (float) d;
        }
    }

    @Override
    public void onSetIntAttr(int i, long j) {
        // Int ids: 2 sets bold and 3 sets italic, where any nonzero value means true, and 13 sets
        // align; any other id is ignored.
        boolean z = false;
        if (i == 2) {
            this.bold = j != 0 ? true : z;
        } else if (i != 3) {
            if (i != 13) {
                return;
            }
            this.align = (int) j;
        } else {
            this.italic = j != 0 ? true : z;
        }
    }

    @Override
    public void onSetStringAttr(int i, String str) {
        // Only id 0, the font name, is handled; the name is the key into fontTypeFaceMap.
        if (i != 0) {
            return;
        }
        this.fontName = str;
    }

    @Override
    public void onSetVec2Attr(int i, double d, double d2) {
        // Only id 11, the shadow offset in pixels, is handled.
        if (i != 11) {
            return;
        }
       this.shadowOffset.set((float)d, (float)d2);
    }

    @Override
    public void onSetVec4Attr(int i, double d, double d2, double d3, double d4) {
        // Id 4 sets the text color, 8 the stroke color and 12 the shadow color. The fourth
        // component is the alpha that drawUnicode reads from textColor.w.
        if (i == 4) {
            this.textColor.set((float) d, (float) d2, (float) d3, (float) d4);
        } else if (i != 8) {
            if (i != 12) {
                return;
            }
            this.shadowColor.set((float) d, (float) d2, (float) d3, (float) d4);
        } else {
            this.strokeColor.set((float) d, (float) d2, (float) d3, (float) d4);
        }
    }
}
