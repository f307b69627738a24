/*
 * Holds user overrides for template text styling as public fields, with no behavior of its own;
 * the class and its fields are kept whole.
 */
package hl.productor.aveditor.effect;

import androidx.annotation.Keep;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.Vec4;

@Keep
public class Eng3TemplateTextParam {
    public String userText                  = null;
    /**
     * Integer options start at -1, colors and offsets at null, and font and path strings at
     * not_set, while alignment, background mode and glow id start at 0.
     */
    public int    userTextSize              = -1;
    public Vec4   userTextColor             = null;
    public Vec4   textStartColor            = null;
    public Vec4   textEndColor              = null;
    public Vec4   userOutLineColor          = null;
    public Vec4   outlineStartColor         = null;
    public Vec4   outlineEndColor           = null;
    public int    userOutlineWidth          = -1;
    public int    userBold                  = -1;
    public int    userLean                  = -1;
    public float  userCharSpacing           = 0.f;
    public int    userAlign                 = 0;
    public String userFont                  = "not_set";
    public String userFontName              = "not_set";
    public int    userOrientation           = -1;
    public float  userShadow                = 0.f;
    /**
     * Line spacing and background transparency default to 1 rather than 0.
     */
    public float  userLineSpacing           = 1.f;
    public String effectPath                = "not_set";
    public String animaPath                 = "not_set";
    public int    glowId                    = 0;
    public float  glowLength                = 0.f;
    public float  glowStrength              = 0.f;
    public Vec4   glowColor                 = null;
    public float  shadowRadius              = 0.f;
    public Vec2   shadowOffset              = null;
    public Vec4   shadowColor               = null;
    public int    bgMode                    = 0;
    public float  bgRadius                  = 0.f;
    public float  bgTransparency            = 1.f;
    public Vec4   bgColor                   = null;
    public Vec4   bgStartColor              = null;
    public Vec4   bgEndColor                = null;
}
