// Stand-in for the native video engine's template effect (libaveditor, hl.productor.aveditor.effect.EngineEffect): records what is set, no native calls.
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Effect;
import hl.productor.aveditor.Vec2;

public class EngineEffect extends Effect {
    private final java.util.ArrayList<SubtitleAttributeApplier> textItems = new java.util.ArrayList<>();
    public EngineEffect() { super(); }
    public EngineEffect(long handle) { super(handle); }
    public boolean isFullScreen() { return Boolean.TRUE.equals(values.get("fullscreen")); }
    public boolean isGif() { return Boolean.TRUE.equals(values.get("gif")); }
    public void setGif(boolean gif) { values.put("gif", gif); }
    public void setFrameSize(Vec2 size) { values.put("framesize", size); }
    public void setInitScale(float scale) { values.put("initscale", scale); }
    public void setCompositeSize(Vec2 size) { values.put("compositesize", size); }
    public void setTransDuration(long us) { values.put("transduration", us); }
    public void setTransFxPath(String path) { values.put("transfxpath", path); }
    public void setTransSlots(Object slots) { values.put("transslots", slots); }
    public void setStringVal(String key, String value, long atUs) { values.put(key, value); }
    public SubtitleAttributeApplier getTextItem(int index) {
        while (textItems.size() <= index) textItems.add(new SubtitleAttributeApplier());
        return textItems.get(index);
    }
}
