// Stand-in for the Java side of the native video engine's effect object (libaveditor, hl.productor.aveditor.Effect):
// a recording stand-in with no native calls; every value set is kept by key so the getters return it.
package hl.productor.aveditor;

import java.util.HashMap;
import java.util.Map;

public class Effect extends AmObject {
    protected final Map<String, Object> values = new HashMap<>();
    private long startTimeUs = 0L;
    private long endTimeUs = Long.MAX_VALUE;
    private long durationUs = 0L;
    private boolean enabled = true;
    private boolean released = false;

    public Effect() { super(); }
    public Effect(long handle) { super(handle); }

    public final long getHandle() { return getNativePtr(); }
    public final long getNativeHandle() { return getNativePtr(); }
    public final long getNativeRef() { return getNativePtr(); }
    public final Object getValue(String key) { return values.get(key); }
    public final Map<String, Object> getValues() { return values; }

    public void setLongVal(long value, String key) { values.put(key, value); }
    public void setLongVal(int value, String key) { values.put(key, (long) value); }
    public void setLongParam(int value, String key) { values.put(key, (long) value); }
    public void setLongValue(long value, String key) { values.put(key, value); }
    public void setLongParam(long value, String key) { values.put(key, value); }
    public void setIntVal(int value, String key) { values.put(key, value); }
    public void setFloatVal(String key, double value, long atUs) { values.put(key, value); }
    public void setFloatVal(String key, float value, long atUs) { values.put(key, (double) value); }
    public void setFloatValue(String key, float value, long atUs) { values.put(key, value); }
    public void setFloatParam(String key, float value) { values.put(key, value); }
    public void setFloatParamAtTime(String key, float value, long atUs) { values.put(key, value); }
    public void setFloatProperty(String key, float value) { values.put(key, value); }
    public void setDoubleParam(String key, double value) { values.put(key, value); }
    public void setStringVal(String key, String value) { values.put(key, value); }
    public void setVec2Val(String key, Vec2 value) { values.put(key, value); }
    public void setVec3Param(String key, Vec3 value) { values.put(key, value); }
    public void setVec4Val(String key, Vec4 value) { values.put(key, value); }

    public double nGetFloatVal(long handle, String key, long atUs) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 1.0;
    }
    public Vec2 nGetVec2Val(long handle, String key, long atUs) {
        Object v = values.get(key);
        return v instanceof Vec2 ? (Vec2) v : new Vec2(1f, 1f);
    }

    public void setStartTime(long us) { startTimeUs = us; }
    public void setEndTime(long us) { endTimeUs = us; }
    public long getStartTime() { return startTimeUs; }
    public long getEndTime() { return endTimeUs; }
    public void setStartTimeUs(long us) { startTimeUs = us; }
    public void setEndTimeUs(long us) { endTimeUs = us; }
    public long getStartTimeUs() { return startTimeUs; }
    public long getEndTimeUs() { return endTimeUs; }
    public void setTimeRangeUs(long startUs, long endUs) { startTimeUs = startUs; endTimeUs = endUs; }
    public void setDuration(long us) { durationUs = us; }
    public void setEffectDuration(long us) { durationUs = us; }
    public void setEffectDurationUs(long us) { durationUs = us; }
    public long getDuration() { return durationUs; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setPlayMode(long mode) { values.put("playmode", mode); }
    public void setEffectPath(String path) { values.put("effectpath", path); }
    public void setVideoFxPath(String path) { values.put("videofxpath", path); }
    public void setWebpPath(String path) { values.put("webppath", path); }
    public void setLocalFxPath(String path) { values.put("localfxpath", path); }
    public void setConfigPath(String path) { values.put("configpath", path); }
    public void setFxPath(String path) { values.put("fxpath", path); }
    public void setU3dPath(String path) { values.put("u3dpath", path); }
    public void setFilterPath(String path) { values.put("filterpath", path); }
    public void setSlotSettings(Object settings) { values.put("slotsettings", settings); }
    public void commitParams() { values.put("committed", true); }

    public void release() { released = true; }
    public void remove() { released = true; }
    public boolean isReleased() { return released; }
}
