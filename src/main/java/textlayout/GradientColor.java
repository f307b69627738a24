package textlayout;

import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

/**
 * A text fill or stroke gradient (TextPainterAttribute.getGradientColor hands it to the engine,
 * which fills in the colours): colours (ARGB) spread evenly, or at positions (0..1), along a line
 * across the text box at angle degrees (0 = left to right, 90 = top to bottom).
 */
public class GradientColor {
    public int[] colors = null;
    public float[] positions = null;
    public float angle = 0f;

    public void setColors(int[] colors, float[] positions, float angle) {
        this.colors = colors;
        this.positions = positions;
        this.angle = angle;
    }

    /** Sets the gradient as the paint's shader over rectF; with fewer than two colours the shader is cleared. */
    public void applyShader(TextPaint textPaint, RectF rectF) {
        if (colors == null || colors.length < 2 || rectF == null) {
            textPaint.setShader(null);
            return;
        }
        double rad = Math.toRadians(angle);
        float cx = rectF.centerX();
        float cy = rectF.centerY();
        float dx = (float) (Math.cos(rad) * rectF.width() / 2);
        float dy = (float) (Math.sin(rad) * rectF.height() / 2);
        float[] pos = positions != null && positions.length == colors.length ? positions : null;
        textPaint.setShader(new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, colors, pos, Shader.TileMode.CLAMP));
    }
}
