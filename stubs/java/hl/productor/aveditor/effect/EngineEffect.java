// Stand-in for the native video engine's template effect (libaveditor, hl.productor.aveditor.effect.EngineEffect): records what is set
// (values, times, transform), no native calls.
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Effect;
import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.Vec3;
import java.util.TreeMap;

public class EngineEffect extends Effect {
    private final java.util.ArrayList<SubtitleAttributeApplier> textItems = new java.util.ArrayList<>();
    public EngineEffect() { super(); }
    public EngineEffect(long handle) { super(handle); }
    public boolean isFullScreen() { return Boolean.TRUE.equals(values.get("fullscreen")); }
    /** The template engine (1, 2 or 3) the effect was made for; 1 unless set. */
    public int getEngineType() { Object v = values.get("enginetype"); return v instanceof Integer ? (Integer) v : 1; }
    public void setEngineType(int type) { values.put("enginetype", type); }
    public boolean isGif() { return Boolean.TRUE.equals(values.get("gif")); }
    public void setGif(boolean gif) { values.put("gif", gif); }
    public void setFrameSize(Vec2 size) { values.put("framesize", size); }
    public void setInitScale(float scale) { values.put("initscale", scale); }
    public void setCompositeSize(Vec2 size) { values.put("compositesize", size); }
    public void setTransDuration(long us) { values.put("transduration", us); }
    public void setTimeRange(long startUs, long endUs) { setTimeRangeUs(startUs, endUs); }
    public void setImagePath(String path) { values.put("imagepath", path); }
    public void setFxSize(Vec2 size) { values.put("fxsize", size); }
    public void setSize(Vec2 size) { values.put("size", size); }
    public void setGravityMode(boolean gravity) { values.put("gravity", gravity); }
    /** Drops every value set, back to a fresh effect. */
    public void resetEffect() { values.clear(); }
    public void setTransFxPath(String path) { values.put("transfxpath", path); }
    public void setTransSlots(Object slots) { values.put("transslots", slots); }
    public void setStringVal(String key, String value, long atUs) { values.put(key, value); }
    public SubtitleAttributeApplier getTextItem(int index) {
        while (textItems.size() <= index) textItems.add(new SubtitleAttributeApplier());
        return textItems.get(index);
    }

    // transform: position, scale, rotation, mirror and position keyframes (the getters at a time
    // answer the keyframe at or before it)
    private Vec3 position = new Vec3(0f, 0f, 0f);
    private Vec2 scale = new Vec2(1f, 1f);
    private float rotation = 0f;
    private boolean horizontalMirror = false;
    private boolean verticalMirror = false;
    private final TreeMap<Long, Vec3> positionKeys = new TreeMap<>();


    public void setPosition(Vec3 position) { this.position = position; }
    public void setTranslate(Vec3 position) { this.position = position; }
    public void setPositionX(float x) { position = new Vec3(x, position.y, position.z); }
    public void setPositionY(float y) { position = new Vec3(position.x, y, position.z); }
    public Vec3 getPosition() { return position; }
    public Vec3 getOffset() { return position; }
    public void setBackGroundMode(long mode) { values.put("bgmode", mode); }
    public long getBackGroundMode() { Object v = values.get("bgmode"); return v instanceof Number ? ((Number) v).longValue() : 0L; }
    public void setScale(Vec2 scale) { this.scale = scale; }
    public void setScale(float scale) { this.scale = new Vec2(scale, scale); }
    public Vec2 getScale() { return scale; }
    public void setRotation(float degrees) { rotation = degrees; }
    public void setRotation(int degrees) { rotation = degrees; }
    public float getRotation() { return rotation; }
    public void setHorizontalMirror(boolean mirror) { horizontalMirror = mirror; }
    public void setHorizontalFlip(boolean mirror) { horizontalMirror = mirror; }
    public void setMirror(boolean mirror) { horizontalMirror = mirror; }
    public void setVerticalMirror() { verticalMirror = true; }
    public void applyVerticalMirror() { verticalMirror = true; }
    public void flipVertical() { verticalMirror = !verticalMirror; }
    public boolean isHorizontalMirror() { return horizontalMirror; }
    public boolean isVerticalMirror() { return verticalMirror; }
    public void addPositionKeyframe(Vec3 position, long atUs) { positionKeys.put(atUs, position); }
    public void clearKeyframes() { positionKeys.clear(); }
    public Vec3 getPositionAt(long atUs) {
        java.util.Map.Entry<Long, Vec3> e = positionKeys.floorEntry(atUs);
        return e != null ? e.getValue() : position;
    }
    public Vec2 getScaleAt(long atUs) { return scale; }
    public float getRotationAt(long atUs) { return rotation; }
}
