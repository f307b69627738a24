// Stand-in for the native video engine's picture/video sticker (libaveditor, hl.productor.aveditor.effect.VideoClipSticker): records path, resource and transform.
package hl.productor.aveditor.effect;

public class VideoClipSticker extends VideoTransformEffect {
    public VideoClipSticker() { super(); }
    public VideoClipSticker(long handle) { super(handle); }
    public void setPath(String path) { values.put("path", path); }
    public void setResId(int resId) { values.put("resid", resId); }
    public void setTrimStart(long us) { values.put("trimstart", us); }
    public void setTrimEnd(long us) { values.put("trimend", us); }
    public void setVolume(float volume) { values.put("volume", volume); }
    public void setLoop(boolean loop) { values.put("loop", loop); }
}
