package hl.productor.fxlib;

import android.text.TextUtils;

import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Utility {

    public static GL_VERSION glVersion = GL_VERSION.GL_00000000;

    /**
     * Must stay in descending order, because classifyRatio tests them in turn. Snapped ratios
     * classify as 16:9→2, 4:3→3, 1:1→1, 3:4→5 and 9:16→4.
     */
    public static float[] ratioThresholds = new float[]{1.5555556f, 1.1666667f, 0.875f, 0.65625f};

    public enum GL_VERSION {
        GL_00000000,
        GL_00010001,
        GL_00020000,
        GL_00030000,
        GL_00030001,
        GL_00030002
    }

    public enum EFFECT_TYPE {
        FX_SOUND,
        PIP_NEW,
        SUBTITLE_STYLE,
        THEME_NEW,
        TRANSITION,
        NONE
    }

    public static double snapAspectRatio(int width, int height) {
        // Float division, so the boundaries below compare float-precision values. Zero height
        // gives Infinity, or NaN if both sides are zero, and both fall through to 16:9.
        double ratio = width * 1.0f / height;

        // 9:16
        if (0.6428571343421936 > ratio) {
            ratio = 0.5625;
        }
        // 3:4
        else if (0.8999999761581421 > ratio) {
            ratio = 0.75;
        }
        // 1:1
        else if (1.1111111640930176 >= ratio) {
            ratio = 1.0;
        }
        // 4:3
        else if (1.5555555820465088 >= ratio) {
            ratio = 1.3333333730697632;
        }
        // 16:9
        else {
            ratio = 1.7777777910232544;
        }

        return ratio;
    }

    /**
     * Reads the effect pack's config (or sound config for input types 2 and 3) and decides which
     * engine type it needs. Packs flagged with "EngineType" use ENGINE_TYPE_2, unless their
     * effectList entry for this path has is_append_clip == 3, which selects ENGINE_TYPE_3.
     */
    public static EngineType detectEngineType(String packPath, int inputType) {
        JSONObject cJson = null;
        boolean bRetType = false;
        try {
            String str = null;
            switch (inputType) {
                case 0:
                    str = FileUtil.read(packPath + "/../config.json");
                    if (TextUtils.isEmpty(str)) {
                        str = FileUtil.read(packPath + "/config.json");
                    }
                    break;
                case 2:
                    str = FileUtil.read(packPath + "/sound.json");
                    break;
                case 3:
                    str = FileUtil.read(packPath + "/sound.json");
                    break;
                case 1:
                default:
                    str = FileUtil.read(packPath + "/config.json");
                    break;
            }

            // Only null falls back here. An empty string makes the JSONObject constructor throw,
            // and the catch returns ENGINE_TYPE_1.
            if (str == null) {
                return EngineType.ENGINE_TYPE_1;
            }

            cJson = new JSONObject(str);

            bRetType = cJson.has("EngineType") && cJson.getBoolean("EngineType");

            if (bRetType) {

                // Keeps the two characters before the last slash plus the name: "a/b/12/fx" gives
                // "12/fx". With the slash missing or too close to the start this throws, and the
                // catch then returns ENGINE_TYPE_2.
                str = packPath.substring(packPath.lastIndexOf('/') - 2);
                JSONArray array = cJson.getJSONArray("effectList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    String path = json.has("path") ? json.getString("path") : "";
                    if (path.equals(str) && json.has("is_append_clip") && json.getInt("is_append_clip") == 3) {
                        return EngineType.ENGINE_TYPE_3;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRetType ? EngineType.ENGINE_TYPE_2 : EngineType.ENGINE_TYPE_1;
    }

    public static int classifyRatio(double theRatio) {
        int nRet;

        float[] sps = ratioThresholds;

        // The tests are strict, so a ratio exactly on a threshold drops to the next bucket.
        if (theRatio > sps[0]) //较扁
        {
            nRet = 2;
        } else if (theRatio > sps[1]) //次扁
        {
            nRet = 3;
        } else if (theRatio > sps[2]) //标准
        {
            nRet = 1;
        } else if (theRatio > sps[3]) //较高
        {
            nRet = 5;
        } else { // 超高
            nRet = 4;
        }

        return nRet;
    }

    /**
     * Unpacks the engine's packed 3D material files in a downloaded material folder against the
     * shared image folder. The packing format is the native engine's and is not in the tree; the
     * material server stand-in serves plain zips, which XZip has already unpacked.
     */
    public static void U3dFileDecompress(String materialFolder, String sharedImagesDir) {
    }

    /**
     * The material server's render requirement for this device: 1 (themes with render parameters)
     * when the GL version found is OpenGL ES 3.0 or newer, 0 (plain themes) otherwise.
     */
    public static int renderRequireValue() {
        return glVersion.ordinal() >= GL_VERSION.GL_00030000.ordinal() ? 1 : 0;
    }
}
