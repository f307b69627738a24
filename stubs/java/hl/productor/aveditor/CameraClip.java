// Stand-in for the native video engine's camera clip (libaveditor, hl.productor.aveditor.CameraClip): a video
// clip fed by the camera preview; keeps the preview size and hands out one SurfaceTexture, no native calls.
package hl.productor.aveditor;

import android.graphics.SurfaceTexture;

public class CameraClip extends AimaVideoClip {
    private int previewWidth;
    private int previewHeight;
    private SurfaceTexture surfaceTexture;

    public CameraClip(long handle) { super(handle); }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        if (surfaceTexture != null) surfaceTexture.setDefaultBufferSize(width, height);
    }
    public int getPreviewWidth() { return previewWidth; }
    public int getPreviewHeight() { return previewHeight; }
    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) surfaceTexture = new SurfaceTexture(0);
        return surfaceTexture;
    }
}
