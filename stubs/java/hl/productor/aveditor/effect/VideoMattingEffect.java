// Stand-in for the native video engine's AI matting effect (libaveditor, hl.productor.aveditor.effect.VideoMattingEffect): keeps the matting file and range.
package hl.productor.aveditor.effect;

public class VideoMattingEffect extends EngineEffect {
    public VideoMattingEffect() { super(); }
    public VideoMattingEffect(long handle) { super(handle); }
    public void nSetMattingConfig(long handle, String path, long startUs, long endUs, long offsetUs, long lengthUs) {
        values.put("matting", path); setTimeRangeUs(startUs, endUs);
    }
    public void clearMatting() { values.remove("matting"); }
}
