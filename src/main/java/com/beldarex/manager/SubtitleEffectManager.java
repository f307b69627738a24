package com.beldarex.manager;

import com.sysalor.did.R;

/**
 * The built-in 3D subtitle effects: entry 0 is "none", positions 1 to 15 the effects. Per id, kind
 * 1 is the icon, 2 the name, 6 the material folder (under the app's files, subtitle3d/<id>/; the
 * effects' own materials are not in the tree).
 */
public class SubtitleEffectManager {
    private static final int[] NAMES = {R.string.subtitle_fx_0, R.string.subtitle_fx_1, R.string.subtitle_fx_2,
            R.string.subtitle_fx_3, R.string.subtitle_fx_4, R.string.subtitle_fx_5, R.string.subtitle_fx_6,
            R.string.subtitle_fx_7, R.string.subtitle_fx_8, R.string.subtitle_fx_9, R.string.subtitle_fx_10,
            R.string.subtitle_fx_11, R.string.subtitle_fx_12, R.string.subtitle_fx_13, R.string.subtitle_fx_14,
            R.string.subtitle_fx_15};

    public static int getSubtitle3DFxIdByPos(int pos) {
        return pos;
    }

    public static Integer getIntBySubtitle3DStaticId(int id, int kind) {
        if (id < 0 || id >= NAMES.length) {
            return 0;
        }
        return kind == 1 ? (id == 0 ? R.drawable.subtitle_fx_none : R.drawable.subtitle_fx) : kind == 2 ? NAMES[id] : 0;
    }

    public static String getStrBySubtitle3DStaticId(int id, int kind) {
        if (kind != 6 || id <= 0) {
            return "";
        }
        return com.EditorApp.app.getFilesDir() + "/subtitle3d/" + id + "/";
    }
}
