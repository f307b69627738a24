/*
 * Draws an OES video texture through GlGenericDrawer, rotating the whole quad by an angle given
 * for each frame. render stores the angle in the callbacks object, and onPrepareShader uploads it
 * as the "rot" uniform before drawing. The vertex shader turns the quad's clip-space positions
 * with that angle. Texture coordinates are changed only by the texture matrix, and the fragment
 * shader samples them unchanged.
 */
package hl.productor.aveditor.avplayer;

import hl.productor.aveditor.opengl.GlGenericDrawer;
import hl.productor.aveditor.opengl.GlShader;
import hl.productor.aveditor.opengl.GlUtil;

public class VideoStreamDrawer {
  private static final String FRAGMENT_SHADER =
          "void main() {\n"
          + "  gl_FragColor = sample(tc);\n"
          + "}\n";

  private static class ShaderCallbacks implements GlGenericDrawer.ShaderCallbacks {

    /**
     * Angle read by the shader's cos and sin; render sets it before each draw, and onPrepareShader
     * uploads it.
     */
    private float rot = 0;

    @Override
    public void onNewShader(GlShader shader) {
    }

    @Override
    public void onPrepareShader(GlShader shader, float[] texMatrix, int frameWidth, int frameHeight,
                                int viewportWidth, int viewportHeight) {
      // Bind the uniform to this shader instance.

        shader.SetFloat("rot", rot);
    }
  }

  private final ShaderCallbacks shaderCallbacks = new ShaderCallbacks();
  private final GlGenericDrawer drawer;

  public VideoStreamDrawer() {
      // rotate applies a standard 2D rotation to clip-space positions, e.g. rot = π/2 maps (1,0)
      // to (0,1); this turns the drawn quad rather than the sampled texture, whose coordinates
      // pass only through tex_mat.
      String vertex = "varying vec2 tc;\n"
              + "attribute vec4 in_pos;\n"
              + "attribute vec4 in_tc;\n"
              + "uniform mat4 tex_mat;\n"
              + "uniform float rot;\n"
              + "vec2 rotate(vec2 pos,float r){\n"
              + "   vec2 tuv=vec2(0,0);\n"
              + "   float cs=cos(r);\n"
              + "   float si=sin(r);\n"
              + "   tuv.x=pos.x*cs-pos.y*si;\n"
              + "   tuv.y=pos.x*si+pos.y*cs;\n"
              + "   return tuv;\n"
              + "}\n"
              + "void main() {\n"
              + "  gl_Position = vec4(rotate(in_pos.xy, rot), in_pos.z, 1.0);\n"
              + "  tc = (tex_mat * in_tc).xy;\n"
              + "}\n";
      drawer = new GlGenericDrawer(vertex,
              FRAGMENT_SHADER, shaderCallbacks);
  }

  /**
   * Draw an OES texture frame with specified texture transformation matrix, rotated by the given
   * angle in degrees.
   */
  public void render(int oesTextureId, float[] texMatrix, int rot,int width, int height) {
    // The degree argument goes through GlUtil.toRadius because the shader feeds rot to cos and
    // sin; the viewport is set to the frame size at the origin.
    shaderCallbacks.rot = GlUtil.toRadius(rot);
    drawer.drawOes(oesTextureId, texMatrix,
        /* frameWidth= */ width, /* frameHeight= */ height, /* viewportX= */ 0, /* viewportY= */ 0,
        /* viewportWidth= */ width, /* viewportHeight= */ height);
  }

  /**
   * Release all allocated GL resources.
   */
  public void release() {
    drawer.release();
  }
}
