package hl.productor.fxlib;

/** Engine limits: the largest input video the editor accepts (3840x2160). */
public class FxConfig {
    public static final int MAX_INPUT_VIDEO_WIDTH = 3840;
    public static final int MAX_INPUT_VIDEO_HEIGHT = 2160;
}
