// Stand-in for the native video engine's plain subtitle sticker (libaveditor, hl.productor.aveditor.effect.SubtitleSticker): the text attributes
// go to one SubtitleAttributeApplier that keeps them.
package hl.productor.aveditor.effect;

public class SubtitleSticker extends VideoTransformEffect {
    protected final SubtitleAttributeApplier attributes = new SubtitleAttributeApplier();
    public SubtitleSticker() { super(); }
    public SubtitleSticker(long handle) { super(handle); }
    public SubtitleAttributeApplier getAttributeApplier() { return attributes; }
    public SubtitleAttributeApplier textStyle() { return attributes; }
    public void setSubtitleFolder(String folder) { values.put("subtitlefolder", folder); }
    public void setTextBoxEnabled(boolean enabled) { values.put("textbox", enabled); }
}
