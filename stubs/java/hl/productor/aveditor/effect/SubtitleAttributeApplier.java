// Stand-in for the native video engine's subtitle text attribute setter (libaveditor, hl.productor.aveditor.effect.SubtitleAttributeApplier):
// each attribute set is kept by name.
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Vec4;
import java.util.HashMap;
import java.util.Map;

public class SubtitleAttributeApplier {
    public final Map<String, Object> attributes = new HashMap<>();
    public Object get(String name) { return attributes.get(name); }
    public void setText(String text) { attributes.put("text", text); }
    public void setFontType(String fontType) { attributes.put("fonttype", fontType); }
    public void setFontType(int fontType) { attributes.put("fonttype", fontType); }
    public void setFontId(String fontId) { attributes.put("fontid", fontId); }
    public void setFontPath(String path) { attributes.put("fontpath", path); }
    public void setTextSize(float size) { attributes.put("textsize", size); }
    public void setFontSize(float size) { attributes.put("textsize", size); }
    public void setColor(Vec4 color) { attributes.put("color", color); }
    public void setTextAlign(int align) { attributes.put("align", align); }
    public void setAlignment(int align) { attributes.put("align", align); }
    public void setSpacing(float spacing) { attributes.put("spacing", spacing); }
    public void setBold(boolean bold) { attributes.put("bold", bold); }
    public void setShadow(boolean shadow) { attributes.put("shadow", shadow); }
    public void setSkew(boolean skew) { attributes.put("skew", skew); }
    public void setItalic(boolean italic) { attributes.put("italic", italic); }
    public void setTextColor(int color) { attributes.put("color", color); }
    public void setTextColor(Vec4 color) { attributes.put("color", color); }
    public void setOutlineColor(int color) { attributes.put("outlinecolor", color); }
    public void setOutlineColor(Vec4 color) { attributes.put("outlinecolor", color); }
    public void setOutlineWidth(float width) { attributes.put("outlinewidth", width); }
    public void setGradientColors(boolean outline, Vec4[] colors, int count) { attributes.put(outline ? "outlinegradient" : "gradient", colors); }
}
