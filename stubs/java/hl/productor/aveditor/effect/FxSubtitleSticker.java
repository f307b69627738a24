// Stand-in for the native video engine's template text sticker (libaveditor, hl.productor.aveditor.effect.FxSubtitleSticker): one attribute
// applier per text slot; the template's default slot values answer their defaults (no native template is read).
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.Vec3;
import hl.productor.aveditor.Vec4;
import java.util.ArrayList;

public class FxSubtitleSticker extends SubtitleSticker {
    private final ArrayList<SubtitleAttributeApplier> slots = new ArrayList<>();
    private Vec2 inputFrameSize = new Vec2(1f, 1f);
    private Vec3 inputFramePosition = new Vec3(0f, 0f, 0f);

    public FxSubtitleSticker() { super(); }
    public FxSubtitleSticker(long handle) { super(handle); }

    public SubtitleAttributeApplier getSlotApplier(int index) {
        while (slots.size() <= index) slots.add(new SubtitleAttributeApplier());
        return slots.get(index);
    }
    public void loadConfig(String folder) { values.put("config", folder); }
    public void setSlotConfig(Object config) { values.put("slotconfig", config); }
    public int nGetSlotCount(long handle) { return Math.max(1, slots.size()); }
    public String nGetDefTextStringVal(long handle, int slot, String key) { return ""; }
    public int nGetDefTextIntVal(long handle, int slot, String key) { return 0; }
    public Vec4 nGetDefTextVec4Val(long handle, int slot, String key) { return new Vec4(1f, 1f, 1f, 1f); }
    public float getInputFrameWidth() { return inputFrameSize.x; }
    public Vec2 getInputFrameSize() { return inputFrameSize; }
    public Vec3 getInputFramePosition() { return inputFramePosition; }
    /** The four corners of the input frame around pen, in the sticker's normalized space. */
    public Object[] nMapInputFrameToScreen(long handle, int frame, float width, float height, Vec3 pen, boolean flag) {
        return new Vec3[] { new Vec3(pen.x, pen.y, 0f), new Vec3(pen.x + width, pen.y, 0f),
                new Vec3(pen.x + width, pen.y + height, 0f), new Vec3(pen.x, pen.y + height, 0f) };
    }
}
